/*
 * Feeds a list with one banner image per activity bean and sizes each row to the image's aspect
 * ratio once Glide delivers it. Tapping a row opens the bean's forward address in a web view
 * activity, submits a click-tracking task and logs an analytics event. Rows are reused through a
 * ViewHolder that also keeps the row's current Glide target, so each bind cancels the earlier
 * request before starting a new one.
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

import com.avos.avoscloud.AVAnalytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.ActivityBean;
import com.dravodor.xbl.task.TaskActionClick;
import com.dravodor.xbl.ui.act.ActWebView;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
	private List<ActivityBean> mBeans;
	private LayoutInflater inflater;
	private Context mContext;

	public ActivityAdapter(Context context, List<ActivityBean> Beans) {
		mBeans = Beans;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Declared final so the click listener set below captures the bean bound on this call, and
		// not whatever bean a recycled row shows later.
		final ActivityBean temp = mBeans.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_activity, null);
			holder = new ViewHolder();
			holder.iv_activity = (ImageView) convertView.findViewById(R.id.iv_activity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clearing the target left by the previous bind cancels a load that may still be in
		// flight; otherwise its onResourceReady could land in this recycled row and replace the
		// new banner.
		if (holder.target != null) {
			Glide.clear(holder.target);
		}
		// Glide loads into a SimpleTarget instead of the ImageView, so these callbacks set the
		// scale type, size and drawable themselves.
		holder.target = Glide.with(mContext).load(temp.thumb).placeholder(R.drawable.default_load_img)
				.into(new SimpleTarget<GlideDrawable>() {

					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						holder.iv_activity.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						holder.iv_activity.setImageResource(R.drawable.default_load_img);
					}

					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						if (resource != null) {
							// Width -1 is MATCH_PARENT and the height keeps the image's ratio
							// across the screen width; for example, a 1080 px screen and a 750x300
							// image give 1080*300/750 = 432 px, multiplied before dividing so
							// integer division loses little.
							LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(-1,
									MDMUtils.mScreenWidth * resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
							holder.iv_activity.setLayoutParams(mLayoutParams);
							holder.iv_activity.setScaleType(ImageView.ScaleType.CENTER_CROP);
							holder.iv_activity.setImageDrawable(resource);
						}
					}
				});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActWebView.class);
				intent.putExtra("NAME", temp.title);
				intent.putExtra("URL", temp.forward);
				mContext.startActivity(intent);

				// The click is reported as ACTIVITY_VIEW with the bean id through the task
				// executor after the web view is started.
				TaskUtil.submitTask(new TaskActionClick(temp.id, "ACTIVITY_VIEW"));
				AVAnalytics.onEvent(mContext, "活动点击", temp.title);
			}
		});
		return convertView;
	}

	/**
	 * target holds the Glide request for the row's current bind, so the next getView on this view
	 * can clear it.
	 */
	public final class ViewHolder {
		private ImageView iv_activity;
		private SimpleTarget<GlideDrawable> target;
	}

}
