/*
 * Renders a feed of article beans in five row layouts. Gallery items and ads get their own
 * layouts, and every other item gets a layout picked by the adapter-wide itemType: topic,
 * columnist or celebrity, or plain article. getItemViewType and getViewTypeCount make the list
 * recycle rows only within one layout, so getView can cast a reused view's tag to the matching
 * holder. Each bind fills text, starts Glide loads and attaches a click listener that routes by
 * the bean's type and sourceType to a gallery, video, web, special-column or detail screen. The
 * values from setItemType and setTitleNmae are read at bind and click time, so a change shows on
 * the next bind.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.util.DateUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.ArticleListBean;
import com.dravodor.xbl.task.TaskActionClick;
import com.dravodor.xbl.ui.act.ActImageNews;
import com.dravodor.xbl.ui.act.ActMyFavorite;
import com.dravodor.xbl.ui.act.ActSpecialColumn;
import com.dravodor.xbl.ui.act.ActVideoNewsDetails;
import com.dravodor.xbl.ui.act.ActWebView;
import com.dravodor.xbl.ui.act.NewsDetailActivity;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {
	private List<ArticleListBean> mBeans;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Passed as the "title" extra to every screen opened by the JSON branch of the click listener.
	 */
	private String titleName;
	/**
	 * Chooses the layout for items that are neither galleries nor ads, and drives isSpecial.
	 */
	private String itemType;
	/**
	 * View type ids must run from 0 to getViewTypeCount() - 1, which these five values do.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private final int TYPE_4 = 3;
	private final int TYPE_5 = 4;
	private final String IMGTXT = "IMGTXT";
	private final String VIDEO = "VIDEO";
	private final String IMAGES = "IMAGES";

	public ArticleListAdapter(Context context, List<ArticleListBean> mBean) {
		mContext = context;
		mBeans = mBean;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mBeans != null ? mBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBeans != null && position >= 0 ? mBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setTitleNmae(String name) {
		this.titleName = name;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/**
	 * True only for TOPIC, COLUMNIST or CELEBRITY; the click listener uses it to send plain items
	 * to ActSpecialColumn with the itemType attached.
	 */
	public boolean isSpecial() {
		return itemType != null
				&& (itemType.equals("TOPIC") || itemType.equals("COLUMNIST") || itemType.equals("CELEBRITY")) ? true : false;
	}

	/**
	 * The bean's own type wins over itemType: an IMAGES bean in a TOPIC list still gets TYPE_2,
	 * while a VIDEO bean falls through to the itemType choice.
	 */
	@Override
	public int getItemViewType(int position) {
		final ArticleListBean temp = mBeans.get(position);
		String type = temp.type;
		if (IMAGES.equals(type)) {// 图集
			return TYPE_2;
		} else if ("AD".equals(type)) {// 广告图片
			return TYPE_5;
		} else {
			return "TOPIC".equals(itemType) ? TYPE_3 : ("COLUMNIST".equals(itemType) || "CELEBRITY".equals(itemType)) ? TYPE_4 : TYPE_1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the five TYPE constants so the list keeps a separate recycle pool for each
		// layout.
		return 5;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArticleListBean temp = mBeans.get(position);
		// Spaces become full-width spaces on the bean itself, so the altered text also goes into
		// the JSON extra on click; repeating this on later binds changes nothing more.
		temp.title = temp.title != null ? temp.title.replaceAll(" ", "　") : "";
		temp.summary = temp.summary != null ? temp.summary.replaceAll(" ", "　") : "";
		// Only the holder for this row's type gets set below; the other four stay null and are not
		// touched.
		viewHolder1 holder1 = null;
		viewHolder2 holder2 = null;
		viewHolder3 holder3 = null;
		viewHolder4 holder4 = null;
		viewHolder5 holder5 = null;
		int type = getItemViewType(position);
		// Inflating with the parent but without attaching gives the row the parent's layout
		// params.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.lv_news_item, parent, false);
				holder1 = new viewHolder1();
				holder1.tv_summary = (TextView) convertView.findViewById(R.id.tv_message);
				holder1.imageView = (ImageView) convertView.findViewById(R.id.imageview);
				holder1.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder1.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				holder1.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder1.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				holder1.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.lv_news_item2, parent, false);
				holder2 = new viewHolder2();
				holder2.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder2.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
				holder2.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
				holder2.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder2.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder2.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				convertView.setTag(holder2);
				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.lv_news_item3, parent, false);
				holder3 = new viewHolder3();
				holder3.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder3.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder3.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
				// The topic banner spans the screen minus 20 dp and is 28% as tall as it is wide;
				// for example, if dip2px(20) is 60 on a 1080 px screen, the width is 1020 and the
				// height 1020*28/100 = 285.
				int width = MDMUtils.mScreenWidth;// 宽度
				width -= MDMUtils.dip2px(20); // 应该减去两边的间距
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(width, (width * 28) / 100);
				holder3.imageView.setLayoutParams(mLayoutParams);
				convertView.setTag(holder3);
				break;
			case TYPE_4:
				convertView = inflater.inflate(R.layout.lv_news_item4, parent, false);
				holder4 = new viewHolder4();
				holder4.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
				holder4.imageView = (ImageView) convertView.findViewById(R.id.imageview);
				holder4.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder4.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
				convertView.setTag(holder4);
				break;
			case TYPE_5:
				convertView = inflater.inflate(R.layout.lv_news_item5, parent, false);
				holder5 = new viewHolder5();
				holder5.imageView = (ImageView) convertView.findViewById(R.id.imageview);
				convertView.setTag(holder5);
				break;
			}
		} else {
			// A reused view comes from this type's recycle pool, so its tag is the holder class
			// built for the same type.
			switch (type) {
			case TYPE_1:
				holder1 = (viewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (viewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				holder3 = (viewHolder3) convertView.getTag();
				break;
			case TYPE_4:
				holder4 = (viewHolder4) convertView.getTag();
				break;
			case TYPE_5:
				holder5 = (viewHolder5) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:// 正常文章
			holder1.tv_summary.setText(temp.summary);
			holder1.tv_title.setText(temp.title);
			holder1.tv_source.setText(temp.source);
			holder1.tv_date.setText(DateUtil.getY_M_D(temp.publishTime));
			// Video rows always show the cover and the play marker; other rows hide the image when
			// the cover is null or empty.
			if (VIDEO.equals(temp.type)) {// 视频
				holder1.iv_video.setVisibility(View.VISIBLE);
				holder1.imageView.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(temp.cover).centerCrop().placeholder(R.drawable.default_load_img).crossFade()
						.into(holder1.imageView);
			} else {
				holder1.iv_video.setVisibility(View.GONE);
				if (temp.cover != null && temp.cover.length() > 0) {
					holder1.imageView.setVisibility(View.VISIBLE);
					Glide.with(mContext).load(temp.cover).centerCrop().placeholder(R.drawable.default_load_img).crossFade()
							.into(holder1.imageView);
				} else {
					holder1.imageView.setVisibility(View.GONE);
				}
			}
			// Both branches set visibility because a recycled row may still show the previous
			// item's hot marker.
			if (temp.hot) {
				holder1.iv_hot.setVisibility(View.VISIBLE);
			} else {
				holder1.iv_hot.setVisibility(View.GONE);
			}
			break;
		case TYPE_2:// 图集
			try {
				holder2.tv_title.setText(temp.title);
				holder2.tv_date.setText(DateUtil.getY_M_D(temp.publishTime));
				// A null articleRess counts as an item with no images.
				int num = temp.articleRess != null ? temp.articleRess.size() : 0;
				StringBuffer sb = new StringBuffer();
				// The source line reads count, the images string, a space, then the source; for
				// example, 5 images give "5" followed by the string, " " and the source.
				sb.append(num).append(mContext.getString(R.string.news_imgs)).append(" ").append(temp.source);
				holder2.tv_source.setText(sb);
				// Each of the three slots loads the matching thumbnail if the gallery has that
				// many images, or else clears any pending load and blanks the slot so a recycled
				// row shows no image from an earlier gallery.
				if (num >= 1) {
					Glide.with(mContext).load(temp.articleRess.get(0).thumb).centerCrop()
							.placeholder(R.drawable.default_load_img).crossFade()
							.into(holder2.imageView1);
				} else {
					Glide.clear(holder2.imageView1);
					holder2.imageView1.setImageDrawable(null);
				}
				if (num >= 2) {
					Glide.with(mContext).load(temp.articleRess.get(1).thumb).centerCrop()
							.placeholder(R.drawable.default_load_img).crossFade()
							.into(holder2.imageView2);
				} else {
					Glide.clear(holder2.imageView2);
					holder2.imageView2.setImageDrawable(null);
				}
				if (num >= 3) {
					Glide.with(mContext).load(temp.articleRess.get(2).thumb).centerCrop()
							.placeholder(R.drawable.default_load_img).crossFade()
							.into(holder2.imageView3);
				} else {
					Glide.clear(holder2.imageView3);
					holder2.imageView3.setImageDrawable(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_3:// 专题
			holder3.tv_title.setText(temp.title);
			holder3.tv_summary.setText(temp.summary);
			Glide.with(mContext).load(temp.cover).centerCrop().placeholder(R.drawable.default_load_img).crossFade()
					.into(holder3.imageView);
			break;
		case TYPE_4:// 名人、栏目作家
			holder4.tv_title.setText(temp.title);
			holder4.tv_summary.setText(temp.summary);
			holder4.tv_person.setText(temp.person);
			Glide.with(mContext).load(temp.cover).centerCrop().placeholder(R.drawable.default_load_img).crossFade()
					.into(holder4.imageView);
			break;
		case TYPE_5:
			// Local final copy so the anonymous target below can reach this row's ImageView.
			final ImageView iv_news_img = holder5.imageView;
			// Cancels the previous bind's ad request so a late result cannot overwrite this row.
			if (holder5.target != null) {
				Glide.clear(holder5.target);
			}
			holder5.target = Glide.with(mContext).load(temp.cover).placeholder(R.drawable.default_load_img)
					.into(new SimpleTarget<GlideDrawable>() {

						@Override
						public void onLoadStarted(Drawable placeholder) {
							super.onLoadStarted(placeholder);
							iv_news_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							iv_news_img.setImageResource(R.drawable.default_load_img);
						}

						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
							if (resource != null) {
								// Height keeps the ad's ratio across the screen width minus 30 dp;
								// for example, if that width is 990 and the image is 600x200, the
								// height is 990*200/600 = 330.
								LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(-1, (MDMUtils.mScreenWidth
										- MDMUtils.dip2px(30))
										* resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
								iv_news_img.setLayoutParams(mLayoutParams);
								iv_news_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
								iv_news_img.setImageDrawable(resource);
							}
						}
					});
			break;
		}
		// Routing order is IMAGES, then VIDEO, then a URL sourceType or an AD type, then the
		// special or plain detail screen; the web branch passes forwardurl instead of the JSON and
		// returns early, submitting an ADVERTISE_VIEW click task only for ads.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				if (IMAGES.equals(temp.type)) {// 图集
					intent = new Intent(mContext, ActImageNews.class);
				} else if (VIDEO.equals(temp.type)) {// 视频
					intent = new Intent(mContext, ActVideoNewsDetails.class);
				} else if ("URL".equals(temp.sourceType) || "AD".equals(temp.type)) {// web、广告
					intent = new Intent(mContext, ActWebView.class);
					intent.putExtra("NAME", temp.title);
					intent.putExtra("URL", temp.forwardurl);
					mContext.startActivity(intent);
					if ("AD".equals(temp.type)) {
						TaskUtil.submitTask(new TaskActionClick(temp.id, "ADVERTISE_VIEW"));
					}
					return;
				} else {
					if (isSpecial()) {
						intent = new Intent(mContext, ActSpecialColumn.class);
						intent.putExtra("ITEMTYPE", itemType);
					} else {
						intent = new Intent(mContext, NewsDetailActivity.class);
					}
				}
				// The whole bean is serialized with fastjson, including the title and summary
				// changed during binding.
				intent.putExtra("json", JSON.toJSONString(temp));
				intent.putExtra("title", titleName);
				mContext.startActivity(intent);
			}
		});
		// The long press is wired only when the host is ActMyFavorite: it records the bean on that
		// activity, then asks it to show the delete dialog for the bean's id.
		if (mContext instanceof ActMyFavorite) {
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					((ActMyFavorite) mContext).mItemPosition = temp;
					((ActMyFavorite) mContext).showDelectDlg(temp.id, false);
					return true;
				}
			});
		}
		return convertView;
	}

	private final class viewHolder1 {
		TextView tv_summary;
		ImageView imageView;
		TextView tv_title;
		TextView tv_source;
		TextView tv_date;
		ImageView iv_video, iv_hot;
	}

	private final class viewHolder2 {
		TextView tv_title;
		TextView tv_source;
		TextView tv_date;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
	}

	private final class viewHolder3 {
		TextView tv_title;
		TextView tv_summary;
		ImageView imageView;
	}

	private final class viewHolder4 {
		TextView tv_title;
		TextView tv_summary;
		TextView tv_person;
		ImageView imageView;
	}

	/**
	 * The target is kept so the next bind of this ad row can clear the earlier request.
	 */
	private final class viewHolder5 {
		ImageView imageView;
		SimpleTarget<GlideDrawable> target;
	}

}
