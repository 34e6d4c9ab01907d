/*
 * Binds ArticleDetailsBean items using two row layouts: items of type "IMAGES" get a row with
 * three thumbnails and an image count, and all others get a single-cover row with video and hot
 * markers. getItemViewType and getViewTypeCount tell the list which layout each position needs, so
 * a recycled view is only offered back to a position of the same type and the holder cast in
 * getView matches. getView works out the type once, then inflates or reuses the holder and binds
 * fields in two matching switches. Images are loaded with Glide, with a placeholder shown until
 * each load finishes.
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
import com.bramezo.sdk.util.DateUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.ArticleDetailsBean;

import java.util.List;

public class OffineDownloadAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<ArticleDetailsBean> mBeans;
	/**
	 * The list requires view types to run from 0 to getViewTypeCount() - 1, so these must stay 0
	 * and 1 while the count is 2.
	 */
	private final int TYPE_1=0;
	private final int TYPE_2=1;
	private final String VIDEO="VIDEO";
	private final String IMAGES="IMAGES";
	private String titleNmae;

	public OffineDownloadAdapter(Context context,List<ArticleDetailsBean> mBean) {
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
	/**
	 * 传递给详情页面的title
	 * @param title
	 */
	public void setTitleNmae(String title) {
		titleNmae=title;
	}

	@Override
	public int getItemViewType(int position) {
		String type=mBeans.get(position).type;
		// Only the exact string "IMAGES" selects the gallery layout; "VIDEO", null or any other
		// type uses the cover layout.
		return IMAGES.equals(type)?TYPE_2:TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ArticleDetailsBean temp = mBeans.get(position);
		viewHolder1 viewHolder1=null;
		viewHolder2 viewHolder2=null;
		// The type is computed once and drives inflation, the holder lookup and binding, so the
		// switches below all take the same branch.
		int type=getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.lv_news_item,parent,false);
				viewHolder1 = new viewHolder1();
				viewHolder1.tv_summary=(TextView) convertView.findViewById(R.id.tv_message);
				viewHolder1.imageView=(ImageView) convertView.findViewById(R.id.imageview);
				viewHolder1.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
				viewHolder1.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder1.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder1.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				viewHolder1.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
				convertView.setTag(viewHolder1);
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.lv_news_item2,parent,false);
				viewHolder2=new viewHolder2();
				viewHolder2.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder2.imageView2=(ImageView) convertView.findViewById(R.id.imageView2);
				viewHolder2.imageView3=(ImageView) convertView.findViewById(R.id.imageView3);
				viewHolder2.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
				viewHolder2.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder2.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				convertView.setTag(viewHolder2);
				break;
			}
		} else {
			// The tag cast relies on the list handing back only a convertView made for this same
			// view type, which the two-type declaration above provides.
			switch (type) {
			case TYPE_1:
				viewHolder1 = (com.dravodor.xbl.ui.adapter.OffineDownloadAdapter.viewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				viewHolder2 = (com.dravodor.xbl.ui.adapter.OffineDownloadAdapter.viewHolder2) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:
			viewHolder1.tv_summary.setText(temp.summary);
			viewHolder1.tv_title.setText(temp.title);
			viewHolder1.tv_source.setText(temp.source);
			viewHolder1.tv_date.setText(DateUtil.getY_M_D(temp.publishTime));
			//是否显示视频标志
			if(VIDEO.equals(temp.type)){
				viewHolder1.iv_video.setVisibility(View.VISIBLE);
			}else{
				viewHolder1.iv_video.setVisibility(View.GONE);
			}
			//是否显示hot标志
			if(temp.hot){
				viewHolder1.iv_hot.setVisibility(View.VISIBLE);
			}else{
				viewHolder1.iv_hot.setVisibility(View.GONE);
			}
			
			// The cover URL is loaded centre-cropped into the holder's ImageView, showing
			// default_load_img while it loads.
			Glide.with(mContext).load(temp.cover).centerCrop().placeholder(R.drawable.default_load_img).crossFade().into(viewHolder1.imageView);
			break;
		case TYPE_2:
			try{
				viewHolder2.tv_title.setText(temp.title);
				viewHolder2.tv_date.setText(DateUtil.getY_M_D(temp.publishTime));
				// A null articleRess counts as an article with no images.
				int num=temp.articleRess!=null?temp.articleRess.size():0;
				StringBuffer sb=new StringBuffer();
				// The source line is the count, the news_imgs string, a space and the source; for
				// example, 5 resources from source S give "5" + news_imgs + " S".
				sb.append(num).append(mContext.getString(R.string.news_imgs)).append(" ").append(temp.source);
				viewHolder2.tv_source.setText(sb);

				// Each of the three slots loads its thumbnail only if that many resources exist;
				// with num 2, slots one and two load and slot three is cleared. Clearing the Glide
				// request and drawable keeps a recycled row from showing another item's image or
				// finishing an old load into it.
				if(num>=1){
					Glide.with(mContext).load(temp.articleRess.get(0).thumb).centerCrop().placeholder(R.drawable.default_load_img).crossFade().into(viewHolder2.imageView1);
				}else{
					Glide.clear(viewHolder2.imageView1);
					viewHolder2.imageView1.setImageDrawable(null);
				}
				if(num>=2){
					Glide.with(mContext).load(temp.articleRess.get(1).thumb).centerCrop().placeholder(R.drawable.default_load_img).crossFade().into(viewHolder2.imageView2);
				}else{
					Glide.clear(viewHolder2.imageView2);
					viewHolder2.imageView2.setImageDrawable(null);
				}
				if(num>=3){
					Glide.with(mContext).load(temp.articleRess.get(2).thumb).centerCrop().placeholder(R.drawable.default_load_img).crossFade().into(viewHolder2.imageView3);
				}else{
					Glide.clear(viewHolder2.imageView3);
					viewHolder2.imageView3.setImageDrawable(null);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
		
		return convertView;
	}

	private final class viewHolder1 {
		TextView tv_summary,tv_title,tv_source,tv_date;
		ImageView imageView;
		ImageView iv_video,iv_hot;
	}
	private final class viewHolder2 {
		TextView tv_title,tv_date,tv_source;
		ImageView imageView1,imageView2,imageView3;
	}
}
