/*
 * Lists ColumnBean.ColumnData columns, each with a checkbox bound to indexShow, and turns each
 * checkbox tap into a subscribe or unsubscribe request. The Context must be a SubscribeActivity,
 * because every tap casts it and sets its isModify flag. On a tap the bean's flag is flipped and
 * the checkbox updated before the request is sent, so the UI shows the new choice right away.
 * Requests go through DataLoader marked as POST, with flag 1 for subscribe and 2 for unsubscribe,
 * and the id returned from the last request is kept in requestID.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataLoader;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ColumnBean;
import com.dravodor.xbl.ui.act.SubscribeActivity;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter{
	private List<ColumnBean.ColumnData> mBeans;
	private LayoutInflater inflater;
	private Context mContext;
	private String requestID;
	
	public SubscribeAdapter(Context context, List<ColumnBean.ColumnData> list) {
		mBeans = list;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ColumnBean.ColumnData temp = mBeans.get(position);
		final ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.lv_subscribe_item,null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.cb_checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkBox);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(temp.title);
		// Checked state comes from the bean, not the recycled view, so each bind overwrites
		// whatever the previous column left in the checkbox.
		holder.cb_checkBox.setChecked(temp.indexShow);
		holder.cb_checkBox.setTag(Long.valueOf(temp.id));
		holder.cb_checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((SubscribeActivity) mContext).isModify=true;
				
				RequestBeanBuilder bulider=null ;
				int flag=0;
				// A column not currently shown is subscribed: for id 7, an unchecked box builds
				// URL_CATEGORY_SUBSCRIBE + "7" with flag 1, and a checked one builds
				// URL_CATEGORY_UNSUBSCRIBE + "7" with flag 2.
				if(!temp.indexShow){
					bulider = RequestBeanBuilder.create(true,NetURL.URL_CATEGORY_SUBSCRIBE+temp.id);
					flag=1;
				}else{
					bulider = RequestBeanBuilder.create(true,NetURL.URL_CATEGORY_UNSUBSCRIBE+temp.id);
					flag=2;
				}
				// The bean is flipped before the request is sent, and the box is set from it so
				// the checkbox matches the bean that later binds will read.
				temp.indexShow=!temp.indexShow;
				holder.cb_checkBox.setChecked(temp.indexShow);
				// The flag and the POST type are set on the ResponseData from syncRequest before
				// it is passed to DataLoader.
				ResponseData request = bulider.syncRequest();
				request.flag=flag;
				request.type= InfoType.POST_REQUEST.toString();
				requestID=DataLoader.getInstance().loadData(null, request);
			}
		});
		
		return convertView;
	}

	public final class ViewHolder{
		private TextView tv_title;
		private CheckBox cb_checkBox;
	}

}
