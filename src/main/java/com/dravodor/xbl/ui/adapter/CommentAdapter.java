/*
 * Binds a list of CommentBean entries to ListView rows. Each row shows a circle-cropped avatar, a
 * name line, the reply text and a time, and rows are reused through a ViewHolder kept in the view
 * tag. Callers set isHiddenMore and setNewsId before rows are drawn. Outside the full comments
 * screen, the last row shows a more button that opens ActCommentsList with the stored id.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bramezo.sdk.ui.glide.transformations.CropCircleTransformation;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.CommentBean;
import com.dravodor.xbl.ui.act.ActCommentsList;

import java.util.List;

/**
 * ListView通用适配器
 * **/
public class CommentAdapter extends BaseAdapter {
	
	private List<CommentBean> mBeans;
	private LayoutInflater inflater;
	private Context mContext;
	private boolean isCommentListAct;//是否是评论列表（评论列表页面不需要显示查看更多）
	/**
	 * Sent as the "ID" extra when the more button is tapped; it stays 0 until setNewsId is called.
	 */
	private long mId;
	
	 public CommentAdapter(Context context, List<CommentBean> Beans) {
		 this.mBeans=Beans;
		 mContext=context;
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
	
	/**
	 * Call this before rows are first inflated, because getView looks up btn_more only for new
	 * rows and only while the flag is false.
	 */
	public void isHiddenMore(boolean isCommentListAct){
		this.isCommentListAct=isCommentListAct;
	}
	
	public void setNewsId(long id){
		this.mId=id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommentBean temp=mBeans.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_comment_item, null);
			holder = new ViewHolder();

			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			if(!isCommentListAct){
				holder.btn_more=(Button) convertView.findViewById(R.id.btn_more);
			}

			convertView.setTag(holder); //绑定ViewHolder对象
		} else{
			holder = (ViewHolder) convertView.getTag(); //取出ViewHolder对象
		}
		// With a reply target, the name line becomes HTML. Both names go through htmlEncode so a
		// nickname containing < or & shows as text, and only the reply label between them is
		// colored.
		if(temp.atNickName!=null){
			StringBuilder html = new StringBuilder();
			html.append(temp.nickName != null ? TextUtils.htmlEncode(temp.nickName) : "")
					.append("<font color='#907945'>")
					.append(mContext.getText(R.string.comments_reply))
					.append("</font>")
					.append(TextUtils.htmlEncode(temp.atNickName));
			holder.tv_name.setText(Html.fromHtml(html.toString()));
		}else{
			holder.tv_name.setText(temp.nickName);
		}
		holder.tv_content.setText(temp.reply);
		holder.tv_date.setText(temp.createTime);

		Glide.with(mContext)
				.load(temp.avatar)
				.placeholder(R.drawable.wenda_user_moren)
				.centerCrop()
				.transform(new CropCircleTransformation(mContext))
				.crossFade()
				.into(holder.iv_photo);


		//点击查看更多
		if(!isCommentListAct&&position+1==mBeans.size()){
			// Only the last row gets the button (position + 1 == size, e.g. position 4 of 5), and
			// only outside the comments list screen.
			holder.btn_more.setVisibility(View.VISIBLE);
			holder.btn_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent(mContext, ActCommentsList.class);
					i.putExtra("ID", mId);
					mContext.startActivity(i);
				}
			});
		}else{
			// btn_more stays null in holders created while isCommentListAct was true. A recycled
			// last row may have shown the button, so it is hidden here.
			if(holder.btn_more!=null){
				holder.btn_more.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public final class ViewHolder {
		private ImageView iv_photo;
		private TextView tv_name;
		private TextView tv_date;
		private TextView tv_content;
		private Button btn_more;
	}
}
