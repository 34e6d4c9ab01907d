package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.TVBroadcastBean;

import java.util.List;

/**
 * Lists the TV programme of the live channel: time, title and whether it is on now.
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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_tv_broadcast, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TVBroadcastBean temp = mBeans.get(position);
		holder.tv_time.setText(temp.time);
		holder.tv_title.setText(temp.title);
		holder.tv_state.setText(temp.playing ? mContext.getString(R.string.xui_tv_playing) : "");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_time;
		TextView tv_title;
		TextView tv_state;
	}
}
