/*
 * Drives a home news tab: it fetches the channel list, builds a horizontal row of channel buttons,
 * and loads articles for whichever channel is selected. Control flows from the constructor through
 * initParams to loadColumn, then notifyMessage with flag 1, then generateTitle and initTitleBtn,
 * then loadArticle, and finally notifyMessage with flag 2 (first page) or flag 3 (next page). Each
 * first-page response moves up to five hot articles into the auto-paging top gallery and rebuilds
 * the channel's ad list. The list adapter's backing list then gets the remaining articles, with an
 * ad after every tenth one. Pull-down reloads the first page and shows a new-content tip, while
 * pull-up appends the next page and scrolls toward it once layout finishes.
 */
package com.dravodor.xbl.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.ui.base.BaseLinearLayout;
import com.bramezo.util.ActivityUtil;
import com.bramezo.util.ColumnUtil;
import com.bramezo.util.FontUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ADBean;
import com.dravodor.xbl.net.bean.ArticleListBean;
import com.dravodor.xbl.net.bean.ColumnBean;
import com.dravodor.xbl.task.TaskLangSwitch;
import com.dravodor.xbl.ui.act.ActImageNews;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.act.ActNewsSearch;
import com.dravodor.xbl.ui.act.ActVideoNewsDetails;
import com.dravodor.xbl.ui.act.ActWebView;
import com.dravodor.xbl.ui.act.EverydayRecommendActivity;
import com.dravodor.xbl.ui.act.NewsDetailActivity;
import com.dravodor.xbl.ui.act.SubscribeActivity;
import com.dravodor.xbl.ui.adapter.ArticleListAdapter;
import com.dravodor.xbl.ui.adapter.GalleryAdapter;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description 首页
 */
public class XBLMainTab1Widget extends BaseLinearLayout implements
		DataCallback, DialogInterface.OnCancelListener, AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {
	/**
	 * Hosting context; several paths cast it to ActMain or Activity, so the widget must be
	 * inflated inside an ActMain.
	 */
	private Context mContext;
	private ListView listView;
	public PullToRefreshScrollView mPullToRefreshScrollView;
	private HorizontalScrollView horizontalScrollView;

	private static final int SUBSCRIBE_REQUEST = 1;

	String mNativeJSON = null;
	private ArticleListAdapter mAdapter;
	private GalleryAdapter mGalleryAdapter;
	private ImageView iv_yuyan;
	private TextView gallery_title;
	private CheckBox cb_pop;
	private PopupWindow pop;
	private View mPopupWindowView;
	private ColumnBean mColumnBean;
	/**
	 * Articles of the current channel that go into the list, excluding those moved into the top
	 * gallery.
	 */
	private List<ArticleListBean> mBean = new ArrayList<ArticleListBean>();
	/**
	 * Gallery items (at most five hot articles from the first page), shared with mGalleryAdapter.
	 */
	private List<ArticleListBean> mContentList = new ArrayList<ArticleListBean>();
	/**
	 * Id of the selected channel; it is appended to the article URL and sent as request.extra so
	 * notifyMessage can look up that channel's ads.
	 */
	private long mId;
	private String itemType;
	private String titleName;
	/**
	 * Total article count from the previous pull-down response, compared with the next one to
	 * compute how many items are new; zero means no baseline yet.
	 */
	private int lastCount = 0;
	/**
	 * Height of the scroll content after the last load, used to work out how far a loaded page
	 * grew the content.
	 */
	private int lastHeight = 0;

	private boolean isPullDownToRefresh = false;

	// 首页动态广告
	private List<ArticleListBean> mAllList = new ArrayList<ArticleListBean>();
	/**
	 * Ads for the current channel, converted to ArticleListBean with type "AD" and interleaved
	 * into mAllList.
	 */
	private List<ArticleListBean> mAdList = new ArrayList<ArticleListBean>();

	private FrameLayout top_gallery_layout;
	public Gallery mTopGallery;

	private LinearLayout title_btns_layout;
	private LinearLayout mIndicatorLayout;

	/**
	 * 下拉刷新后的新内容提示布局
	 */
	private LinearLayout layout_change_tip;
	private TextView tv_change_tip;
	// 推荐
	private ImageView everyday_main_btn;

	// 顶部图片轮播自动翻页
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each run simulates a right D-pad press to advance the gallery and then reschedules
			// itself 5000 ms later, so once posted it repeats until removed from the handler.
			mTopGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			AppContext.mMainHandler.postDelayed(this, 5000);
		}
	};

	public XBLMainTab1Widget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XBLMainTab1Widget(Context context) {
		this(context, null);
	}

	/**
	 * The layout must be set before initViews looks up its children, and listeners are attached
	 * last so they never see null views.
	 */
	public XBLMainTab1Widget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setContentView(R.layout.ui_main_news_view);
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		listView = (ListView) this.findViewById(R.id.listView);
		iv_yuyan = (ImageView) this.findViewById(R.id.iv_yuyan);
		cb_pop = (CheckBox) this.findViewById(R.id.cb_pop);
		title_btns_layout = (LinearLayout) this
				.findViewById(R.id.title_btns_layout);
		horizontalScrollView = (HorizontalScrollView) this
				.findViewById(R.id.horizontalScrollView);
		mTopGallery = (Gallery) this.findViewById(R.id.top_gallery);
		gallery_title = (TextView) this.findViewById(R.id.gallery_title);
		mIndicatorLayout = (LinearLayout) this
				.findViewById(R.id.point_indicator);
		top_gallery_layout = (FrameLayout) this
				.findViewById(R.id.top_gallery_layout);

		mPullToRefreshScrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.scroll_view);

		// 推荐
		everyday_main_btn = (ImageView) findViewById(R.id.everyday_main_btn);

		layout_change_tip = (LinearLayout) findViewById(R.id.layout_change_tip);
		tv_change_tip = (TextView) findViewById(R.id.tv_change_tip);
	}

	@Override
	protected void initParams() {
		super.initParams();
		FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mTopGallery
				.getLayoutParams();
		// Gallery height is 55% of screen width; for example, a 1080 px wide screen gives 594 px.
		mLayoutParams.height = MDMUtils.mScreenWidth * 55 / 100;
		mTopGallery.setLayoutParams(mLayoutParams);
		// Both adapters hold the same list instances that notifyMessage fills in place, so
		// notifyDataSetChanged is enough to refresh them.
		mGalleryAdapter = new GalleryAdapter(mContext, mContentList);
		mTopGallery.setAdapter(mGalleryAdapter);

		mAdapter = new ArticleListAdapter(getContext(), mAllList);
		listView.setAdapter(mAdapter);

		// Starts the load chain; the channel response arrives in notifyMessage with flag 1.
		loadColumn();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 加载栏目
	 * 
	 */
	public void loadColumn() {
		// Requests the channel list as flag 1; lang is 1 only when the stored LANGUAGE_MODE is
		// "bo", otherwise 0, and the default comes from the activity's system locale.
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_CATEGORY);

		String language = SharedPreferenceUtil.getInstance().getString(
				"LANGUAGE_MODE", ((ActMain) getContext()).getSystemCurrentLocale().getLanguage());// 默认获取系统语言
		if ("bo".equals(language)) {
			bulider.addParams("lang", 1);
		} else {
			bulider.addParams("lang", 0);
		}

		ResponseData request = bulider.syncRequest();
		request.flag = 1;
		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request,
				DataLoadType.FROM_CACHE_LAZY_NET);
	}

	/**
	 * 获取文章
	 * 
	 */
	public void loadArticle(boolean isMore) {

		// The isMore argument selects between a first-page request (flag 2, offset 0, cache then
		// network, progress dialog shown) and a next-page request (flag 3, default load type).
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_ARTICLE_CAT + mId);

		String language = SharedPreferenceUtil.getInstance().getString(
				"LANGUAGE_MODE", FontUtils.getSystemCurrentLanguage());// 默认获取系统语言
		if ("bo".equals(language)) {
			bulider.addParams("lang", 1);
		} else {
			bulider.addParams("lang", 0);
		}

		bulider.addParams("type", itemType);
		if (isMore) {
			// The offset counts gallery items too, because they were removed from mBean but came
			// from the same pages; for example, a first page of 20 with 3 hot items leaves 17 in
			// mBean and 3 in the gallery, giving offset 20.
			bulider.addParamsPgae(mBean.size() + mContentList.size());
		} else {
			bulider.addParamsPgae(0);
		}

		ResponseData request = bulider.syncRequest();
		if (isMore) {
			request.flag = 3;
		} else {
			((ActMain) getContext()).showProgressDialog(this);
			request.flag = 2;
		}
		request.extra = mId;
		request.type = InfoType.GET_REQUEST.toString();
		if (!isMore) {
			// requestID is overwritten by each load, so onCancel can only cancel the most recent
			// request.
			requestID = DataLoader.getInstance().loadData(this, request,
					DataLoadType.FROM_CACHE_LAZY_NET);
		} else {
			requestID = DataLoader.getInstance().loadData(this, request);
		}
	}

	/**
	 * 刷新标题栏
	 * 
	 * @param mColumnBean2
	 */
	private void generateTitle(ColumnBean mColumnBean2, boolean subscribe) {
		// Null channel groups are replaced with empty lists so the addAll and loops below cannot
		// throw.
		if (mColumnBean2.fixed == null) {
			mColumnBean2.fixed = new ArrayList<ColumnBean.ColumnData>();
		}
		if (mColumnBean2.news == null) {
			mColumnBean2.news = new ArrayList<ColumnBean.ColumnData>();
		}
		if (mColumnBean2.areas == null) {
			mColumnBean2.areas = new ArrayList<ColumnBean.ColumnData>();
		}

		mColumnBean2 = ColumnUtil.dealLanmu(mColumnBean2);

		List<ColumnBean.ColumnData> column = new ArrayList<ColumnBean.ColumnData>();

		// Every fixed channel is shown, but news and area channels appear only when their
		// indexShow is set.
		column.addAll(mColumnBean2.fixed);
		for (ColumnBean.ColumnData columnBean : mColumnBean2.news) {
			if (columnBean.indexShow) {
				column.add(columnBean);
			}
		}
		for (ColumnBean.ColumnData columnBean : mColumnBean2.areas) {
			if (columnBean.indexShow) {
				column.add(columnBean);
			}
		}

		// After a subscription change, each visible channel is logged as an analytics event.
		if (subscribe) {
			for (ColumnBean.ColumnData temp : column) {
				AVAnalytics.onEvent(mContext, "频道订阅情况", temp.title);
			}
		}
		Collections.sort(column, new ColumnUtil.ColumnComparator());
		initTitleBtn(column);
	}

	/**
	 * 标题栏按钮
	 * 
	 * @param channels
	 */
	private void initTitleBtn(List<ColumnBean.ColumnData> channels) {
		// With no channels the method returns early, leaving the previous buttons and selection as
		// they were.
		if (channels == null || channels.size() == 0) {
			return;
		}

		// Selects the first channel before the buttons exist so its articles start loading right
		// away.
		mId = channels.get(0).id;
		itemType = channels.get(0).itemType;
		titleName = channels.get(0).title;

		mAdapter.setTitleNmae(titleName);
		mAdapter.setItemType(itemType);
		loadArticle(false);

		title_btns_layout.removeAllViews();

		AVAnalytics.onEvent(mContext, "频道页面访问", titleName);

		for (int i = 0; i < channels.size(); i++) {
			final ColumnBean.ColumnData mchannel = channels.get(i);

			if (mchannel != null) {
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.lv_horizontal_item, null);
				final TextView title_btn = (TextView) view
						.findViewById(R.id.tv_title);
				title_btn.setText(mchannel.title);

				view.setTag(mchannel);

				if (i == 0) {
					title_btn.setTextColor(0xffe26a6e);
				}

				// Switching channel resets the tip baseline (lastCount = 0) and clears the
				// pull-down flag and the old channel's list items before the new response arrives.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {

						resetTitleBtn(paramView);

						mId = mchannel.id;
						itemType = mchannel.itemType;
						titleName = mchannel.title;

						mAdapter.setTitleNmae(titleName);
						mAdapter.setItemType(itemType);

						loadArticle(false);

						lastCount = 0;
						isPullDownToRefresh = false;
						mBean.clear();
						mAdapter.notifyDataSetChanged();

						AVAnalytics.onEvent(mContext, "频道页面访问", titleName);
					}
				});

				title_btns_layout.addView(view);
			}
		}

		if (title_btns_layout.getChildCount() > 0) {
			// performClick runs the first button's listener, which highlights it through
			// resetTitleBtn and resets the paging state.
			title_btns_layout.getChildAt(0).performClick();
		}
	}

	/**
	 * reset title_btn status
	 * 
	 * @param v
	 *            currently selected title button
	 */
	private void resetTitleBtn(View v) {

		// Matches the clicked view against each inflated item view; the match gets 0xfffffddd and
		// every other button gets 0xffe26a6e.
		if (null == title_btns_layout)
			return;

		for (int i = 0; i < title_btns_layout.getChildCount(); i++) {
			View cview = title_btns_layout.getChildAt(i);
			TextView title_btn = (TextView) cview.findViewById(R.id.tv_title);

			boolean isselected = v.equals(cview);

			if (isselected) {
				title_btn.setTextColor(0xfffffddd);
			} else {
				title_btn.setTextColor(0xffe26a6e);
			}
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		mPullToRefreshScrollView.setOnRefreshListener(this);
		iv_yuyan.setOnClickListener(this);
		cb_pop.setOnClickListener(this);
		mTopGallery.setOnItemSelectedListener(this);
		mTopGallery.setOnItemClickListener(this);
		everyday_main_btn.setOnClickListener(this);
	}

	/**
	 * The content view is inflated and wired once and then reused, but a new PopupWindow is
	 * created on every call.
	 */
	private void showPopupWindow(View view) {
		if (mPopupWindowView == null) {
			mPopupWindowView = LayoutInflater.from(getContext()).inflate(
					R.layout.ui_home_pop, null);

			TextView tv_search = (TextView) mPopupWindowView
					.findViewById(R.id.tv_search);
			TextView tv_subscribe = (TextView) mPopupWindowView
					.findViewById(R.id.tv_subscribe);
			TextView tv_user = (TextView) mPopupWindowView
					.findViewById(R.id.tv_user);

			tv_search.setOnClickListener(this);
			tv_subscribe.setOnClickListener(this);
			tv_user.setOnClickListener(this);
		}

		pop = new PopupWindow(mPopupWindowView, MDMUtils
				.dip2px((float) (MDMUtils.mScreenWidth * 0.15)), MDMUtils
				.dip2px((float) (MDMUtils.mScreenWidth * 0.2)), true);
		// Unchecks cb_pop whenever the popup closes, so the toggle always reflects whether the
		// popup is showing.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cb_pop.setChecked(false);
			}
		});
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A background drawable is set alongside outside-touchable, which older PopupWindow
		// versions need before a touch outside will dismiss the window.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAsDropDown(view);
	}

	/**
	 * The tv_search, tv_subscribe and tv_user views live in the popup, so pop is already set
	 * whenever those cases fire.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.everyday_main_btn:
			Intent intent_ = new Intent(getContext(),
					EverydayRecommendActivity.class);
			getContext().startActivity(intent_);
			break;
		case R.id.tv_search:
			Intent i = new Intent(getContext(), ActNewsSearch.class);
			getContext().startActivity(i);
			pop.dismiss();
			break;
		case R.id.tv_subscribe:
			Intent intent = new Intent(getContext(), SubscribeActivity.class);
			((Activity) mContext).startActivityForResult(intent,
					SUBSCRIBE_REQUEST);
			pop.dismiss();
			break;
		case R.id.tv_user:
			((ActMain) mContext).showMenu();
			pop.dismiss();
			break;
		// Toggles LANGUAGE_MODE between "zh" and "bo", closes every activity including this one,
		// and runs TaskLangSwitch. It then restarts the same activity class from the application
		// context, which needs FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
		case R.id.iv_yuyan: {
			String language = SharedPreferenceUtil.getInstance().getString(
					"LANGUAGE_MODE", ((ActMain) getContext()).getSystemCurrentLocale().getLanguage());// 默认获取系统语言
			
			if ("bo".equals(language)) {
				SharedPreferenceUtil.getInstance().setString(
						"LANGUAGE_MODE",
						"zh");

				ActivityUtil.finishOtherActity(mContext.getClass());
				((Activity)mContext).finish();
				SharedPreferenceUtil.getInstance().setBoolean("IS_FIRST_LOAD", false);
				TaskUtil.submitTask(new TaskLangSwitch());
				
				Intent mIntent = new Intent();
				mIntent.setClass(AppContext.mMainContext, mContext.getClass());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.mMainContext.startActivity(mIntent);

				AVAnalytics.onEvent(mContext, "汉语数");
			} else {
				SharedPreferenceUtil.getInstance().setString(
						"LANGUAGE_MODE",
						"bo");

				ActivityUtil.finishOtherActity(mContext.getClass());
				((Activity)mContext).finish();
				SharedPreferenceUtil.getInstance().setBoolean("IS_FIRST_LOAD", false);
				TaskUtil.submitTask(new TaskLangSwitch());
				
				Intent mIntent = new Intent();
				mIntent.setClass(AppContext.mMainContext, mContext.getClass());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.mMainContext.startActivity(mIntent);

				AVAnalytics.onEvent(mContext, "藏语数");
			}
		}
			break;
		case R.id.cb_pop:
			showPopupWindow(v);
			break;
		}
	}

	/**
	 * 请求任务取消
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Called when the progress dialog is cancelled; it drops the latest pending request so its
		// callback no longer updates the widget.
		DataLoader.getInstance().clearRequest(requestID);
		((ActMain) getContext()).removeProgressDialog();
	}

	/**
	 * 根据发送数目，动态初始化indicator point的数量
	 */
	public void initTopIndicator() {

		// Builds one indicator dot per gallery item and highlights the first; with an empty
		// gallery the indicator row is hidden instead.
		if (mContentList.size() != 0) {
			mIndicatorLayout.setVisibility(View.VISIBLE);
			mIndicatorLayout.removeAllViews();

			for (int i = 0; i < mContentList.size(); i++) {
				ImageView img = new ImageView(getContext());
				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				img.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				img.setImageResource(R.drawable.img_list);
				img.setPadding(10, 10, 10, 10);
				mIndicatorLayout.addView(img);
			}

			updateTopGalleryItem(0);
		} else {
			mIndicatorLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 更新当前选中的Gallery子项
	 * 
	 * @param index
	 */
	public synchronized void updateTopGalleryItem(int index) {
		// Only the dot at index gets img_bg and the rest get img_list, while the caption is set
		// only when index is within the gallery list.
		for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
			if (i == index) {
				((ImageView) mIndicatorLayout.getChildAt(i))
						.setImageResource(R.drawable.img_bg);
			} else {
				((ImageView) mIndicatorLayout.getChildAt(i))
						.setImageResource(R.drawable.img_list);
			}
		}

		if (index < mContentList.size()) {
			gallery_title.setText(mContentList.get(index).title);
		}
	}

	@Override
	public void preExecute(ResponseData request) {

	}

	/**
	 * Dispatches on request.flag: 1 carries channel JSON, 2 carries the first article page, and 3
	 * carries a further page appended to mBean.
	 */
	@Override
	public void notifyMessage(final ResponseData request,
			final ResponseData response) throws Exception {
		((ActMain) getContext()).removeProgressDialog();
		mPullToRefreshScrollView.onRefreshComplete();
		if (request.flag == 1) {
			mColumnBean = JSON.parseObject(response.data.toString(),
					ColumnBean.class);
			generateTitle(mColumnBean, false);
		} else if (request.flag == 2 || request.flag == 3) {
			if (request.flag == 2) {
				// A first page replaces the list, and for non-special channels the ad list is
				// rebuilt from the ads SessionContext holds for the channel id in request.extra.
				mBean.clear();
				if (!mAdapter.isSpecial()) {
					mAdList.clear();
					List<ADBean> mLists = SessionContext
							.getListAD(request.extra);
					for (ADBean temp : mLists) {
						ArticleListBean mTempBean = new ArticleListBean();
						mTempBean.id = temp.id;
						mTempBean.title = temp.title;
						mTempBean.type = "AD";
						mTempBean.cover = temp.thumb;
						mTempBean.forwardurl = temp.forward;
						mAdList.add(mTempBean);
					}
				}

			}

			List<ArticleListBean> temp = JSON.parseArray(
					response.data.toString(), ArticleListBean.class);
			mBean.addAll(temp);

			// top gallery
			if (mAdapter.isSpecial()) {
				// A special channel has no gallery, so no gallery items count in its paging offset.
				mContentList.clear();
				top_gallery_layout.setVisibility(View.GONE);
			} else {
				// Only a first page refills the gallery, taking hot items in list order until five
				// are found and then removing them from mBean so they are not listed twice; later
				// pages keep the existing gallery.
				if (request.flag == 2) {
					mContentList.clear();
					for (int i = 0; i < mBean.size(); i++) {
						if (mBean.get(i).hot && mContentList.size() < 5) {
							mContentList.add(mBean.get(i));
						}
					}

					mBean.removeAll(mContentList);
				}

				if (mContentList.size() > 0) {
					initTopIndicator();
					top_gallery_layout.setVisibility(View.VISIBLE);
					mGalleryAdapter.notifyDataSetChanged();
				} else {
					top_gallery_layout.setVisibility(View.GONE);
				}
			}

			// change tip layout
			if (isPullDownToRefresh) {
				// On the first refresh after a channel switch, or when the total is unchanged, the
				// tip shows "no new content". Otherwise it shows the difference; for example, 120
				// before and 125 now shows 5. Either way the tip hides after 3 s.
				if (lastCount == 0 || lastCount == response.count) {
					lastCount = response.count;
					layout_change_tip.setVisibility(View.VISIBLE);
					tv_change_tip
							.setText(getContext()
									.getText(R.string.no_found_new_content));
				} else {
					tv_change_tip
							.setText(String.format(getContext().getString(
									R.string.found_new_content),
									response.count - lastCount));
					layout_change_tip.setVisibility(View.VISIBLE);
					lastCount = response.count;
				}

				AppContext.mMainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						layout_change_tip.setVisibility(View.GONE);
					}
				}, 3000);
			}

			// list
			mAllList.clear();
			// An ad follows every tenth article while ads remain; with 25 articles and 2 ads, ad 0
			// goes after article 10 and ad 1 after article 20, giving 27 rows.
			if (!mAdapter.isSpecial()) {
				for (int i = 0; i < mBean.size(); i++) {
					mAllList.add(mBean.get(i));

					int num = (i + 1) / 10;
					if (num > 0 && (i + 1) % 10 == 0 && (num - 1) < mAdList.size()) {
						mAllList.add(mAdList.get(num - 1));
					}
				}
			} else {
				mAllList.addAll(mBean);
			}
			mAdapter.notifyDataSetChanged();

			// 如果已经加载完毕，设置下拉加载为到顶松开刷新，关闭上拉加载
			if (mBean.size() >= response.count) {
				// Once mBean holds at least the server's total, only pull-down stays enabled, so
				// no further page is requested.
				mPullToRefreshScrollView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mPullToRefreshScrollView
						.setMode(PullToRefreshBase.Mode.BOTH);
			}

			// when scrollview onLayout complete
			findViewById(R.id.scroll_view_layout).getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						// Runs after the layout pass that follows the adapter update. A first page
						// records the height and scrolls to y = 1. A further page scrolls by the
						// height gained, capped at screen height minus status bar minus 100 dp;
						// for example, with a cap of 1560 px, a gain of 2000 px scrolls 1560 and a
						// gain of 800 px scrolls 800. The listener then removes itself so it runs
						// once per response.
						@Override
						public void onGlobalLayout() {
							if (request.flag == 2) {
								lastHeight = findViewById(
										R.id.scroll_view_layout).getHeight();
								mPullToRefreshScrollView.getRefreshableView()
										.smoothScrollTo(0, 1);
							} else {
								int gap = findViewById(R.id.scroll_view_layout)
										.getHeight()
										- lastHeight;
								lastHeight = findViewById(
										R.id.scroll_view_layout).getHeight();
								if (gap > 0) {
									int dy = MDMUtils.mScreenHeight
											- MDMUtils.mStatusBarHeight
											- MDMUtils.dip2px(100);
									if (gap > dy) {
										mPullToRefreshScrollView
												.getRefreshableView()
												.smoothScrollBy(0, dy);
									} else {
										mPullToRefreshScrollView
												.getRefreshableView()
												.smoothScrollBy(0, gap);
									}
								}
							}

							getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
		}
	}

	@Override
	public void notifyError(final ResponseData request,
			final ResponseData response, final Exception e) {
		((ActMain) getContext()).removeProgressDialog();
		// The toast text is chosen in this order: a ConnectException gives the network error
		// string, then any text in response.data, then the generic null-error string.
		mPullToRefreshScrollView.onRefreshComplete();

		String errorStr = "";

		if (e != null && e instanceof ConnectException) {
			errorStr = getContext().getString(R.string.dialog_tip_net_error);
		} else if (response != null && response.data != null) {
			errorStr = response.data.toString();
		} else {
			errorStr = getContext().getString(R.string.dialog_tip_null_error);
		}

		CustomToast.show(errorStr, 1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The flag tells notifyMessage to show the new-content tip; pull-up clears it so appended
		// pages show no tip.
		loadArticle(false);
		isPullDownToRefresh = true;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadArticle(true);
		isPullDownToRefresh = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the touch lands inside the channel bar or the gallery, parents are asked not to
		// intercept, so horizontal swipes reach those views instead of the vertical scroll view.
		if (touchScrollLayout(horizontalScrollView, ev)) {
			horizontalScrollView.requestDisallowInterceptTouchEvent(true);

		} else {
			horizontalScrollView.requestDisallowInterceptTouchEvent(false);
		}

		if (touchScrollLayout(mTopGallery, ev)) {
			mTopGallery.requestDisallowInterceptTouchEvent(true);
		} else {
			mTopGallery.requestDisallowInterceptTouchEvent(false);
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Tests the event's x and y against the view's global visible rectangle.
	 */
	private boolean touchScrollLayout(View mView, MotionEvent event) {
		Rect rect = new Rect();
		mView.getGlobalVisibleRect(rect);
		return rect.contains((int) event.getX(), (int) event.getY());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The position is wrapped with modulo so it always maps to a gallery item; for example,
		// position 7 with 5 items selects item 2.
		if (mContentList.size() <= 0)
			return;
		int i = position % mContentList.size();
		updateTopGalleryItem(i);

		String t = mContentList.get(i).title;
		if (t != null) {
			gallery_title.setText(t);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The target screen depends on the item's type: IMAGES and VIDEO open their own screens;
		// otherwise a URL source type opens the web view with forwardurl and returns early, and
		// anything else opens the detail screen. Detail screens receive the item as JSON plus the
		// channel title.
		int i = position % mContentList.size();

		try {
			ArticleListBean temp = mContentList.get(i);
			Intent intent;
			if ("IMAGES".equals(temp.type)) {
				intent = new Intent(getContext(), ActImageNews.class);
			} else if ("VIDEO".equals(temp.type)) {
				intent = new Intent(getContext(), ActVideoNewsDetails.class);
			} else {
				if ("URL".equals(temp.sourceType)) {
					Intent intent1 = new Intent(getContext(), ActWebView.class);
					intent1.putExtra("URL", temp.forwardurl);
					mContext.startActivity(intent1);
					return;
				} else {
					intent = new Intent(getContext(), NewsDetailActivity.class);
				}
			}

			intent.putExtra("json", JSON.toJSONString(temp));
			intent.putExtra("title", titleName);
			mContext.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// After a successful subscription, this rebuilds the buttons from the channel JSON stored
		// under "LANMU_CATEGORY" plus the language, with subscribe set to true so the choices are
		// logged; any exception here is swallowed.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case SUBSCRIBE_REQUEST:
					String language = SharedPreferenceUtil.getInstance()
							.getString("LANGUAGE_MODE",
									AppContext.mMainContext.getResources().getConfiguration().locale.getLanguage());
					String lanmus = SharedPreferenceUtil.getInstance().getString("LANMU_CATEGORY" + language);
					ColumnBean	 mColumnBean = JSON.parseObject(lanmus , ColumnBean.class);
					generateTitle(mColumnBean, true);
					break;

				}
			}
		} catch (Exception e) {
		}
	}
}
