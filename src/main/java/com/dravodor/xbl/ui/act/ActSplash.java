/*
 * Runs the launch screen: it registers the push installation, starts background tasks chosen by
 * whether a stored user exists, and then shows either a default loading image or a swipeable
 * gallery of loading ads. The ads come from the "loadingads" app-config JSON; with ads,
 * processRunnable on the shared main handler shows a countdown in click_next, and without them a
 * single delayed jump happens after LOADING_TIME. The screen leaves for EverydayRecommendActivity
 * when the skip text is tapped, the countdown ends, or a right swipe comes while the last ad is
 * selected. Each of these first removes processRunnable from the handler so the countdown cannot
 * fire a second navigation.
 */
package com.dravodor.xbl.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.ActivityUtil;
import com.bramezo.util.FilterWordUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.net.bean.LoadingAd;
import com.dravodor.xbl.net.bean.UserInfo;
import com.dravodor.xbl.task.TaskDeviceAuth;
import com.dravodor.xbl.task.TaskGetAds;
import com.dravodor.xbl.task.TaskGetConfig;
import com.dravodor.xbl.task.TaskGetFilterWords;
import com.dravodor.xbl.ui.adapter.LoadTopGalleryAdapter;
import com.dravodor.xbl.ui.widget.custom.MBGallery;

import java.util.ArrayList;
import java.util.List;

public class ActSplash extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, MBGallery.OnDirectionListener {
	
	private long LOADING_TIME = 2500;// 如果下载失败，显示默认页会进页面
	private LinearLayout mIndicatorLayout;
	private ImageView splash_loading;
	private View more_ad;
	private TextView click_next;
	public MBGallery mTopGallery;
	public LoadTopGalleryAdapter mTopAdapter;
	public LinearLayout title_overlay;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_splash);
		// Views must be bound before initParams, because initParams sets the gallery adapter and
		// may already change visibility through loadNextActivity.
		initViews();
		initParams();
		initListeners();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		more_ad = findViewById(R.id.more_ad);
		splash_loading = (ImageView) findViewById(R.id.splash_loading);
		click_next = (TextView) findViewById(R.id.click_next);
		mTopGallery = (MBGallery) findViewById(R.id.top_gallery);
		title_overlay = (LinearLayout) findViewById(R.id.title_overlay);
		mIndicatorLayout = (LinearLayout) findViewById(R.id.point_indicator);
	}

	@Override
	protected void initParams() {
		super.initParams();
		MDMUtils.initScreenSize(this);
		PushService.setDefaultPushCallback(this, ActMain.class);
		// If the first background save fails, it is retried once with no callback, so a second
		// failure is not retried.
		AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
			@Override public void done(AVException e) {
				if (e != null) {
					AVInstallation.getCurrentInstallation().saveInBackground();
				}
			}
		});
		UserInfo userInfo = SessionContext.getUserInfo(true);
		// With no stored user, only device auth is started; ads and filter words are fetched only
		// for an existing user.
		if (userInfo == null) {
			TaskUtil.submitTask(new TaskDeviceAuth());
		} else {
			SessionContext.initADs();
			TaskUtil.submitTask(new TaskGetAds());
			// Filter words are stored as one newline-separated string, and each line is added
			// separately; if nothing is stored, they are fetched instead.
			String filterWords = SharedPreferenceUtil.getInstance().getString("CONFIG_FILTERWORDS");
			if (StringUtil.isNotEmpty(filterWords)) {
				String[] filters = filterWords.split("\\n");
				for (int i = 0; i < filters.length; i++) {
					FilterWordUtil.add(filters[i]);
				}
			} else {
				TaskUtil.submitTask(new TaskGetFilterWords());
			}
		}
		TaskUtil.submitTask(new TaskGetConfig());
		mTopAdapter = new LoadTopGalleryAdapter(this, mBeans);
		mTopGallery.setAdapter(mTopAdapter);
		loadNextActivity();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		click_next.setOnClickListener(this);
		mTopGallery.setOnItemSelectedListener(this);
		mTopGallery.setOnItemClickListener(this);
		mTopGallery.setOnDirectionListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.click_next:
			// Removing the pending tick first stops the countdown from starting the next screen
			// again after this jump.
			AppContext.mMainHandler.removeCallbacks(processRunnable);
			startActivity(EverydayRecommendActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, with repeats ignored, and it goes to
		// ActivityUtil.exit instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityUtil.exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set when an ad click opens the web page and pauses the countdown, so onResume knows to
	 * restart it.
	 */
	private boolean removed = false;
	@Override protected void onResume() {
		super.onResume();
		// The countdown resumes from the current count only if ads are on screen and it was paused
		// by an ad click.
		if (more_ad.getVisibility() == View.VISIBLE && removed) {
			removed = false;
			AppContext.mMainHandler.post(processRunnable);
		}
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick so it does not run after the activity is gone.
		AppContext.mMainHandler.removeCallbacks(processRunnable);
	}
	
	// 跳转到下个Activity
	private void loadNextActivity() {
		try {
			String loadingAdsJson = SessionContext.getAppConfigValue("loadingads");
			List<LoadingAd> temp = JSON.parseArray(loadingAdsJson, LoadingAd.class);
			// A null or empty list is sent through the catch below on purpose, so it shares the
			// default-image path with JSON parse errors.
			if (temp != null && temp.size() > 0) {
				mBeans.addAll(temp);
				initTopIndicator();
				splash_loading.setVisibility(View.GONE);
				more_ad.setVisibility(View.VISIBLE);
				mTopAdapter.notifyDataSetChanged();
				// The countdown gets 5 seconds per ad; for example, 3 ads give a count of 15.
				count = count * temp.size();
				AppContext.mMainHandler.post(processRunnable);
			} else {
				throw new RuntimeException("显示默认");
			}
		} catch (Exception e) {
			splash_loading.setVisibility(View.VISIBLE);
			more_ad.setVisibility(View.GONE);
			AppContext.mMainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(EverydayRecommendActivity.class);
				}
			}, LOADING_TIME);
		}
	}

	/**
	 * 
	 * @param cls 需要跳转到的activity
	 */
	private void startActivity(Class<?> cls) {
		Intent mIntent = new Intent(this, cls);
		startActivity(mIntent);
		// Finishing the splash stops back navigation from returning to it.
		finish();
	}
	
	private List<LoadingAd> mBeans = new ArrayList<LoadingAd>();
	/**
	 * Starts at 5 and is scaled in loadNextActivity, and processRunnable counts it down once per
	 * second.
	 */
	private int count = 5;
	
	/**
	 * Builds one indicator dot per ad, hides the title overlay when there are none, and highlights
	 * the first dot.
	 */
	public void initTopIndicator() {
		mIndicatorLayout.removeAllViews();
		if (mBeans.size() == 0) {
			title_overlay.setVisibility(View.GONE);
		} else {
			title_overlay.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < mBeans.size(); i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			img.setImageResource(R.drawable.ic_item_normal);
			mIndicatorLayout.addView(img);
		}
		updateTopGalleryItem(0);
	}

	/**
	 * Gives the selected drawable to the dot at index and the normal one to every other dot; an
	 * index outside the range leaves all dots normal.
	 */
	public synchronized void updateTopGalleryItem(int index) {
		for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
			if (i == index) {
				((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(R.drawable.ic_item_selected);
			} else {
				((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(R.drawable.ic_item_normal);
			}
		}
	}
	
	@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateTopGalleryItem(position);
	}

	@Override public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override public void OnDirection(boolean isRight) {
		if (isRight) {
			int position = mTopGallery.getSelectedItemPosition();
			// Only a rightward direction reported while the last ad is selected ends the splash
			// early.
			if (position == mBeans.size() - 1) {
				AppContext.mMainHandler.removeCallbacks(processRunnable);
				startActivity(EverydayRecommendActivity.class);
			}
		}
	}
	
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LoadingAd temp = mBeans.get(position);
		// Ads without a forward link ignore clicks; otherwise the countdown pauses until onResume
		// restarts it.
		if (StringUtil.isNotEmpty(temp.forward) ) {
			AppContext.mMainHandler.removeCallbacks(processRunnable);
			removed = true;
			Intent mIntent = new Intent(this, ActWebView.class);
			mIntent.putExtra("NAME", temp.title);
			mIntent.putExtra("URL", temp.forward);
			startActivity(mIntent);
		}
	}
	
	private Runnable processRunnable = new Runnable() {
		@Override public void run() {
			// Each tick shows count padded to two digits and schedules the next tick before
			// decrementing; for example, count 3 shows 03, 02 and 01, and the fourth tick finds 0
			// and navigates.
			if (count > 0) {
				click_next.setText(Html.fromHtml("<font size=\"3\" color=\"#FFFFFF\">" + getString(R.string.load_single_tip) + "</font><font size=\"3\" color=\"#D6CE78\"> " + (count >= 10 ? count : "0" + count) + "</font>"));
				AppContext.mMainHandler.postDelayed(processRunnable, 1000);
				count--;
			} else {
				startActivity(EverydayRecommendActivity.class);
			}
		}
	};
	
}
