/*
 * Adapts a list of programme slots to list rows and recycles row views through a ViewHolder tag,
 * so each scrolled-in row skips the inflate and view lookups. The list is held by reference, so
 * changes to it show after the adapter is notified.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramezo.sdk.util.StringUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.TVBroadcastBean;

import java.util.List;

/**
 * Lists the TV programme of the live channel: start–end time and title.
 */
public class TVBroadcastAdapter extends BaseAdapter {
	private List<TVBroadcastBean> mBeans;
	private LayoutInflater inflater;
	private Context mContext;

	public TVBroadcastAdapter(Context context, List<TVBroadcastBean> beans) {
		mBeans = beans;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mBeans.size();
	}

	public Object getItem(int position) {
		return mBeans.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates with a null parent, so the layout parameters of the row's root from the XML
			// are not applied.
			convertView = inflater.inflate(R.layout.lv_tv_broadcast, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TVBroadcastBean temp = mBeans.get(position);
		// A missing time shows as empty beside the dash: start "20:00" with a null end gives
		// "20:00-".
		holder.tv_time.setText(StringUtil.doEmpty(temp.startTime) + "-" + StringUtil.doEmpty(temp.endTime));
		holder.tv_title.setText(temp.title);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_time;
		TextView tv_title;
	}
}
