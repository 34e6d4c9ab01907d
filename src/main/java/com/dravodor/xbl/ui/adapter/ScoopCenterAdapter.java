/*
 * Binds ScoopCenterBean posts to rows with title, body, creation time, optional media and a seal
 * icon. The media depends on the first resource in ugcRess. "IMAGE" shows the resource count and
 * the cover, if there is one. "VIDEO" shows a video marker and the first resource's thumbnail. An
 * empty or null list hides all media views. The seal is shown only when status is 1.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.ScoopCenterBean;

import java.util.List;

public class ScoopCenterAdapter extends BaseAdapter{

	private List<ScoopCenterBean> mBeans;
	private LayoutInflater inflater;
	private Context mContext;
	public ScoopCenterAdapter(Context context,List<ScoopCenterBean> list) {
		mBeans=list;
		mContext=context;
		inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// getCount and getItem call the list directly, so the list passed to the constructor must
		// not be null.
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
		final ScoopCenterBean temp = mBeans.get(position);
		ViewHolder holder;
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_scoop_center,null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
			holder.iv_seal = (ImageView) convertView.findViewById(R.id.iv_seal);

			convertView.setTag(holder);

		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.tv_title.setText(temp.title);
		holder.tv_message.setText(temp.body);
		// tv_other is made visible first on every bind, so a recycled row whose text was hidden
		// for an earlier item without resources shows it again; the branch below hides it when
		// needed.
		holder.tv_other.setVisibility(View.VISIBLE);
		holder.tv_date.setText(temp.createTime);

		try{
			if(temp.ugcRess==null||temp.ugcRess.isEmpty()){ //没有资源
				holder.tv_other.setVisibility(View.GONE);
				holder.imageview.setVisibility(View.GONE);
				holder.iv_video.setVisibility(View.GONE);
			}else{
				// Only the first resource's type is checked, so a post starting with an image
				// counts as images even if later resources are videos, and the count shown is the
				// total number of resources.
				String type=temp.ugcRess.get(0).type;
				if(type!=null && type.equals("IMAGE")){  //图片
					holder.iv_video.setVisibility(View.GONE);
					holder.tv_other.setText(new StringBuilder().append(temp.ugcRess.size()).append(mContext.getString(R.string.news_imgs)).toString());

					// With no cover the image view is hidden even though image resources exist.
					if(temp.cover!=null){//有没有封面
						holder.imageview.setVisibility(View.VISIBLE);
						Glide.with(mContext).load(temp.cover).centerCrop().placeholder(R.drawable.default_load_img).crossFade().into(holder.imageview);
					}else{
						holder.imageview.setVisibility(View.GONE);
					}
				}else if(type!=null && type.equals("VIDEO")){//视频
					holder.iv_video.setVisibility(View.VISIBLE);
					holder.imageview.setVisibility(View.VISIBLE);
					holder.tv_other.setText(mContext.getString(R.string.scoop_dideo));
					String url =null;
					if (temp.ugcRess!=null&&!temp.ugcRess.isEmpty()) {
						url=temp.ugcRess.get(0).thumb;
						Glide.with(mContext).load(url).centerCrop().placeholder(R.drawable.default_load_img).crossFade().into(holder.imageview);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Any status other than 1 hides the seal, resetting it for recycled rows.
		if (temp.status==1) {
			holder.iv_seal.setVisibility(View.VISIBLE);
		}else{
			holder.iv_seal.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final class ViewHolder {
		private TextView tv_title,tv_message,tv_other,tv_date;
		private ImageView imageview,iv_video,iv_seal;
	}
}
