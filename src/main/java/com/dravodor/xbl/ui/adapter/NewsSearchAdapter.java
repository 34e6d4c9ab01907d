/*
 * Binds ArticleListBean search results to rows showing summary, title, source, date, a type icon
 * and a hot marker. The type string chooses both the icon and, on tap, the detail activity:
 * "IMAGES" opens ActImageNews, "VIDEO" opens ActVideoNewsDetails, and anything else opens
 * NewsDetailActivity with no icon. The title given to setTitleNmae is read when a row is tapped
 * and sent as the "title" extra, together with the bean as JSON.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bramezo.sdk.util.DateUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.ArticleListBean;
import com.dravodor.xbl.ui.act.ActImageNews;
import com.dravodor.xbl.ui.act.ActVideoNewsDetails;
import com.dravodor.xbl.ui.act.NewsDetailActivity;

import java.util.List;

public class NewsSearchAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<ArticleListBean> mBeans;
	/**
	 * These are compared with equals against temp.type, so matching is exact and case-sensitive:
	 * "video" or a null type matches neither.
	 */
	private final String VIDEO="VIDEO";
	private final String IMAGES="IMAGES";
	private String titleNmae;

	public NewsSearchAdapter(Context context,List<ArticleListBean> mBean) {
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
		// Stored only, never shown in the row; the value present at tap time is the one sent, so
		// it can be changed after rows are bound.
		titleNmae=title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ArticleListBean temp = mBeans.get(position);
		viewHolder1 viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_news_search_item,parent,false);
			viewHolder = new viewHolder1();
			viewHolder.tv_message=(TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			viewHolder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (com.dravodor.xbl.ui.adapter.NewsSearchAdapter.viewHolder1) convertView.getTag();
		}
		viewHolder.tv_message.setText(temp.summary);
		viewHolder.tv_title.setText(temp.title);
		viewHolder.tv_source.setText(temp.source);
		// The date text comes from DateUtil.getY_M_D applied to publishTime.
		viewHolder.tv_date.setText(DateUtil.getY_M_D(temp.publishTime));
		
		// Each branch sets visibility explicitly, because a recycled row may still show the icon
		// of an earlier video or image item.
		if(VIDEO.equals(temp.type)){
			viewHolder.iv_type.setVisibility(View.VISIBLE);
			viewHolder.iv_type.setImageResource(R.drawable.home_sousuo_tubiao_shipin);
		}else if(IMAGES.equals(temp.type)){
			viewHolder.iv_type.setVisibility(View.VISIBLE);
			viewHolder.iv_type.setImageResource(R.drawable.home_sousuo_tubiao_tupian);
		}else{
			viewHolder.iv_type.setVisibility(View.GONE);
		}
		// hot decides only the marker's visibility, reset on every bind for the same recycling
		// reason.
		if(temp.hot){
			viewHolder.iv_hot.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_hot.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind and replaces the old one, so the tap always
		// uses the bean now shown in this view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if(IMAGES.equals(temp.type)){
					intent = new Intent(mContext, ActImageNews.class);
				}else if(VIDEO.equals(temp.type)){
					intent = new Intent(mContext, ActVideoNewsDetails.class);
				}else{
					intent = new Intent(mContext, NewsDetailActivity.class);
				}
				// Every target activity receives the same two extras: "json" holds the
				// fastjson-serialized bean and "title" holds titleNmae, which is null if
				// setTitleNmae was never called.
				intent.putExtra("json", JSON.toJSONString(temp));
				intent.putExtra("title", titleNmae);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private final class viewHolder1 {
		TextView tv_message,tv_title,tv_source,tv_date;
		ImageView iv_type,iv_hot;
	}
}
