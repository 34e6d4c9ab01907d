/*
 * Binds a list of MessageBean items to rows showing a category label, title, summary and send
 * date, and reuses row views through a holder kept in the view tag. The label colour is read from
 * SharedPreferenceUtil, using a per-message read flag and a stored first-loaded message id.
 * Tapping a row sets that message's read flag and opens MessageDetailActivity with the whole
 * message serialized as a JSON string extra.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bramezo.sdk.util.DateUtil;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.MessageBean;
import com.dravodor.xbl.ui.act.MessageDetailActivity;

import java.util.List;

public class MessageListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<MessageBean> mBeans;

	public MessageListAdapter(Context context,List<MessageBean> mBean) {
		this.mContext = context;
		this.mBeans = mBean;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mBeans!=null?mBeans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mBeans!=null&&position>=0?mBeans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is final so the click listener created below captures this row's message, not a
		// later one bound into the same recycled view.
		final MessageBean temp = mBeans.get(position);
		viewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_message_item,parent,false);
			viewHolder = new viewHolder();
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (com.dravodor.xbl.ui.adapter.MessageListAdapter.viewHolder) convertView.getTag();
		}
		
		// msgType 2 and 1 each have their own label; any other value, including 0, shows the
		// system-message label.
		if(temp.msgType==2){
			viewHolder.tv_type.setText("【@消息】");
		}else if(temp.msgType==1){
			viewHolder.tv_type.setText("【积分消息】");
		}else{
			viewHolder.tv_type.setText("【系统消息】");
		}
		
		// Read state is kept per message under the key "MSG_" plus the id, so message 42 uses
		// "MSG_42"; a missing key counts as unread.
		boolean isRead=SharedPreferenceUtil.getInstance().getBoolean("MSG_"+temp.id, false);
		long firstID=SharedPreferenceUtil.getInstance().getLong("FIRST_LOADMESSAGE_ID", 0L);
		// The highlight colour needs both an unread flag and an id below the stored id: with 100
		// stored, unread id 99 is highlighted, while unread id 100 or higher gets the muted
		// colour. With nothing stored, firstID is 0, so no id of 0 or more is ever highlighted.
		if(!isRead && firstID>temp.id){
			viewHolder.tv_type.setTextColor(0xff1d4ebc);
		}else{
			viewHolder.tv_type.setTextColor(0xff957e5d);
		}
		// Every field is reset on each bind, including to null, because a recycled row would
		// otherwise keep the previous message's date or summary.
		if(temp.sendTime!=null){
			viewHolder.tv_date.setText(DateUtil.date2Str(temp.sendTime,"yyyy-MM-dd"));
		}else{
			viewHolder.tv_date.setText(null);
		}
		viewHolder.tv_title.setText(temp.title);
		if(StringUtil.isNotEmpty(temp.summary)){
			viewHolder.tv_message.setText(temp.summary);
		}else{
			viewHolder.tv_message.setText(null);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written before the detail page opens, but the colour only changes
				// when getView runs again for this row.
				SharedPreferenceUtil.getInstance().setBoolean("MSG_"+temp.id, true);
				Intent intent = new Intent(mContext, MessageDetailActivity.class);
				intent.putExtra("json", JSON.toJSONString(temp));
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private final class viewHolder {
		TextView tv_type,tv_title,tv_message,tv_date;
	}
}
