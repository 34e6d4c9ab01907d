/*
 * Shows a video news article with its comments, and lets the user post comments, share the article
 * and open an advert. The article comes from the launching intent: either a complete detail
 * rendered at once, or an id whose detail and comments are fetched through DataLoader. Results
 * come back in notifyMessage, which branches on the request flag: 1 is the article, 2 the comment
 * list and 3 a posted comment. The video widget's callbacks size the player when it is prepared,
 * and toggle the other sections between full and small screen. mBean is the list behind mAdapter,
 * so each change to it is followed by notifyDataSetChanged.
 */
package com.dravodor.xbl.ui.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.ui.glide.util.ImageGetter;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.FilterWordUtil;
import com.bramezo.util.HtmlParser;
import com.bramezo.util.PleaseLogin;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ADBean;
import com.dravodor.xbl.net.bean.ArticleDetailsBean;
import com.dravodor.xbl.net.bean.ArticleDetailsBean.ArticleRess;
import com.dravodor.xbl.net.bean.ArticleListBean;
import com.dravodor.xbl.net.bean.CommentBean;
import com.dravodor.xbl.task.TaskActionClick;
import com.dravodor.xbl.ui.adapter.CommentAdapter;
import com.dravodor.xbl.ui.dialog.IKnowDialog;
import com.dravodor.xbl.ui.dialog.ShareDialog;
import com.dravodor.xbl.ui.widget.CollectControls;
import com.dravodor.xbl.ui.widget.VideoViewWidget;
import com.dravodor.xbl.ui.widget.VideoViewWidget.VideoPreparedListener;
import com.dravodor.xbl.ui.widget.VideoViewWidget.VideoScreenListener;
import com.dravodor.xbl.ui.widget.custom.CustomToast;
import com.dravodor.xbl.ui.widget.custom.TagCloudView;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActVideoNewsDetails extends BaseActivity
		implements VideoScreenListener, VideoPreparedListener, DataCallback, OnItemClickListener, OnCancelListener {
	/**
	 * Title bar hidden by fullScreen and shown again by smallScreen.
	 */
	private View common_title;
	private TextView tv_title, tv_source, tv_date;
	private Button btn_send;
	private TextView tv_correction;
	private CollectControls iv_shoucang;
	private ListView listView;
	private EditText et_isay;
	private WebView wv_content;
	/**
	 * Shared by reference with mAdapter: flag 2 responses replace its contents and flag 3
	 * responses insert at index 0.
	 */
	private List<CommentBean> mBean = new ArrayList<CommentBean>();
	private CommentAdapter mAdapter;
	private ImageView iv_share, imageview;
	private LinearLayout layout_text, layout_list, ly_comment;
	private VideoViewWidget video_view;
	/**
	 * Advert container, made visible only when SessionContext returns an advert for the article's
	 * tags.
	 */
	private View ad_layout;

	/* 键值 */
	private long mId;
	/**
	 * Reply targets set by onItemClick and sent as params with every posted comment; they are null
	 * until a comment is tapped and empty strings after the user taps their own comment.
	 */
	private Object atUserId, refId;
	/**
	 * Copied into the locally built comment after a successful post, so the new row shows whom it
	 * answered.
	 */
	private String atNickName;
	private ImageGetter imageGetter;

	// 分享
	private ShareDialog mShare;
	/**
	 * Share text and image come from the list item in the intent or from the loaded detail; a
	 * share tap does nothing while the summary is empty.
	 */
	private String mShareSummary;
	private String mShareImageUrl;
	/**
	 * Taken from the article detail; when true the comment input bar is made visible.
	 */
	private boolean freedom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_video_news_details);
		// Views must be found before initParams runs, because initParams writes the title, source,
		// date and web content into them.
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {

		super.initViews();

		common_title = findViewById(R.id.common_title);

		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_date = (TextView) findViewById(R.id.tv_date);

		btn_send = (Button) findViewById(R.id.btn_send);

		iv_shoucang = (CollectControls) findViewById(R.id.iv_shoucang);

		listView = (ListView) findViewById(R.id.listView);

		et_isay = (EditText) findViewById(R.id.et_isay);

		tv_source = (TextView) findViewById(R.id.tv_source);

		iv_share = (ImageView) findViewById(R.id.iv_share);

		wv_content = (WebView) findViewById(R.id.wv_content);
		WebSettings webSetting = wv_content.getSettings();
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript, DOM storage, cookies and the web database are enabled so the article HTML
		// can run scripts and keep state, stored under the app's private database directory.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);

		webSetting.setDatabaseEnabled(true);
		String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSetting.setDatabasePath(dbPath);

		String appCaceDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();

		webSetting.setDefaultTextEncodingName("utf-8");

		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

		String oriUA = webSetting.getUserAgentString();
		// Appending " xbl_android" lets pages and servers tell requests from this app apart from
		// plain browser traffic.
		webSetting.setUserAgentString(oriUA + " xbl_android");

		// Font preference maps to text zoom: 0 (also the default when unset) gives 100, -1 gives
		// 75, and any other value, e.g. 1, gives 125.
		int font_size = SharedPreferenceUtil.getInstance().getInt("DEFAULT_FONT_SIZE", 0);
		if (font_size == 0) {
			webSetting.setTextZoom(100);
		} else if (font_size == -1) {
			webSetting.setTextZoom(75);
		} else {
			webSetting.setTextZoom(125);
		}

		wv_content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// A transparent background lets the layout behind the WebView show through the article
		// page.
		wv_content.setBackgroundColor(0);

		ad_layout = findViewById(R.id.ad_layout);
		imageview = (ImageView) findViewById(R.id.imageview);

		ly_comment = (LinearLayout) findViewById(R.id.ly_comment);
		layout_text = (LinearLayout) findViewById(R.id.layout_text);
		layout_list = (LinearLayout) findViewById(R.id.layout_list);

		video_view = (VideoViewWidget) findViewById(R.id.video_view);
		tv_correction = (TextView) findViewById(R.id.tv_correction);
	}

	@Override
	protected void dealIntent() {
		super.dealIntent();
		try {
			Intent intent = getIntent();
			boolean isPush = intent.getBooleanExtra("isPush", false);
			if (isPush) {
				tv_center_title.setText(intent.getStringExtra("title"));
				mId = intent.getLongExtra("ID", 0);
			} else {
				ArticleListBean data = JSON.parseObject(intent.getStringExtra("json"), ArticleListBean.class);
				tv_title.setText(data.title);
				tv_center_title.setText(intent.getStringExtra("title"));
				tv_source.setText(data.source);
				tv_date.setText(data.publishTime);
				mId = data.id;
				mShareSummary = data.summary;
				mShareImageUrl = data.cover;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initParams() {
		super.initParams();
		imageGetter = new ImageGetter(this, R.drawable.default_load_img);
		try {
			// getExtras() is null when the intent has no extras; the resulting exception is caught
			// and the network path below runs instead.
			if (getIntent().getExtras().getBoolean("isComplete")) {
				ArticleDetailsBean temp = JSON.parseObject(getIntent().getStringExtra("json"),
						ArticleDetailsBean.class);
				tv_title.setText(temp.title);
				tv_center_title.setText(getIntent().getStringExtra("title"));
				tv_source.setText(temp.source);
				tv_date.setText(temp.publishTime);
				// With no HTML content, the summary is shown, with ASCII spaces swapped for
				// full-width spaces; a null summary becomes an empty string so the parser gets
				// text.
				if (StringUtil.isEmpty(temp.content)) {
					if (temp.summary != null) {
						temp.summary = temp.summary.replaceAll(" ", "　");
					} else {
						temp.summary = "";
					}
					temp.content = temp.summary;
				}
				temp.content = HtmlParser.parser(temp.content);
				// A null base URL means relative links in the content have no page to resolve
				// against.
				wv_content.loadDataWithBaseURL(null, temp.content, "text/html", "utf-8", null);
				/* 视频&音频 */
				if (temp.articleRess == null) {
					temp.articleRess = new ArrayList<ArticleRess>();
				}
				// Only the first VIDEO resource with a non-empty source is played; later ones are
				// ignored.
				for (ArticleRess bean : temp.articleRess) {
					if ("VIDEO".equals(bean.type) && StringUtil.isNotEmpty(bean.source)) {
						video_view.setVideoPath(bean.source);
						break;
					}
				}
				// Returning here skips dealIntent, both network loads and the creation of the
				// share dialog and comment adapter.
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// dealIntent must set mId before the loads below use it.
		dealIntent();
		loadContent(mId);
		loadComments(mId);

		mShare = new ShareDialog(this);
		mAdapter = new CommentAdapter(this, mBean);
		listView.setAdapter(mAdapter);
		mAdapter.setNewsId(mId);
	}

	public void loadContent(long id) {
		// Flag 1 routes the reply to the article branch of notifyMessage. This load uses the
		// cache-then-network type, while the comment loads use the loader's default.
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_ARTICLE + id);
		ResponseData request = bulider.syncRequest();
		request.flag = 1;
		request.type = InfoType.GET_REQUEST.toString();
		// requestID is overwritten by each load, so onCancel can cancel only the most recent
		// request.
		requestID = DataLoader.getInstance().loadData(this, request, DataLoadType.FROM_CACHE_LAZY_NET);
	}

	public void loadComments(long id) {
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_COMMENTS_ARTICLE + id);
		ResponseData request = bulider.syncRequest();
		request.flag = 2;
		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request);
	}

	public void addComments(long id) {
		// Whitespace-only input counts as empty and only shows a toast; otherwise filtered words
		// are replaced before sending.
		String reply = et_isay.getText().toString().trim();
		if (StringUtil.isEmpty(reply)) {
			CustomToast.show(getText(R.string.add_reply), 0);
		} else {
			reply = FilterWordUtil.replaceFilterWords(reply);
			RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_COMMENTS_ARTICLE + id);
			bulider.addParams("reply", reply);
			bulider.addParams("refId", refId);
			bulider.addParams("atUserId", atUserId);
			ResponseData request = bulider.syncRequest();
			request.flag = 3;
			// The sent text travels with the request so notifyMessage can show it after the input
			// box has changed.
			request.extraStr = reply;
			request.type = InfoType.POST_REQUEST.toString();
			requestID = DataLoader.getInstance().loadData(this, request);
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		tv_left_title_layout.setOnClickListener(this);

		iv_shoucang.setOnClickListener(this);

		btn_send.setOnClickListener(this);

		iv_share.setOnClickListener(this);

		video_view.setVideoScreenListener(this);

		video_view.setOnVideoPreparedListener(this);

		listView.setOnItemClickListener(this);

		tv_correction.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only these four ids are handled; clicks from any other view registered with this
		// listener do nothing.
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		case R.id.tv_correction:
			new IKnowDialog(this).show();
			break;
		case R.id.iv_share:
			if (StringUtil.isEmpty(mShareSummary)) {
				return;
			}
			mShare.setTitle(tv_title.getText().toString());
			mShare.setSummary(mShareSummary);
			mShare.setImageurl(mShareImageUrl);
			mShare.setUrl(NetURL.URL_SHARE + mId);
			mShare.show();
			break;
		case R.id.btn_send:
			// Posting needs a logged-in session; otherwise a login prompt is shown and nothing is
			// sent.
			if (!SessionContext.isLogin()) {
				PleaseLogin.loginTip(ActVideoNewsDetails.this);
				return;
			}
			addComments(mId);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Playback resumes with the activity and pauses in onPause, so the video stops while
		// another screen is in front.
		video_view.playVideo();
	}

	@Override
	public void onPause() {
		super.onPause();
		video_view.pauseVideo();
	}

	@Override
	public void onPrepared() {
		// Height keeps the video's aspect ratio at full screen width. With a 1080px screen and a
		// 1280x720 video: 1080*720/1280 = 607 (integer division). A height of 0 or less falls back
		// to 180dp.
		LayoutParams mLayoutParams = (LayoutParams) video_view.getLayoutParams();
		mLayoutParams.topMargin = MDMUtils.dip2px(50);
		mLayoutParams.width = LayoutParams.MATCH_PARENT;
		mLayoutParams.height = video_view.getVideoHeight() > 0
				? MDMUtils.mScreenWidth * video_view.getVideoHeight() / video_view.getVideoWidth()
				: MDMUtils.dip2px(180);
		video_view.setLayoutParams(mLayoutParams);
	}

	@Override
	public void fullScreen() {
		common_title.setVisibility(View.GONE);
		layout_text.setVisibility(View.GONE);
		layout_list.setVisibility(View.GONE);
		ly_comment.setVisibility(View.GONE);

		LayoutParams mLayoutParams = (LayoutParams) video_view.getLayoutParams();
		mLayoutParams.topMargin = MDMUtils.dip2px(0);
		mLayoutParams.height = LayoutParams.MATCH_PARENT;
		mLayoutParams.width = LayoutParams.MATCH_PARENT;
		video_view.setLayoutParams(mLayoutParams);
	}

	@Override
	public void smallScreen() {
		common_title.setVisibility(View.VISIBLE);
		layout_text.setVisibility(View.VISIBLE);
		layout_list.setVisibility(View.VISIBLE);
		ly_comment.setVisibility(View.VISIBLE);

		LayoutParams mLayoutParams = (LayoutParams) video_view.getLayoutParams();
		mLayoutParams.topMargin = MDMUtils.dip2px(50);
		mLayoutParams.width = LayoutParams.MATCH_PARENT;
		mLayoutParams.height = video_view.getVideoHeight() > 0
				? MDMUtils.mScreenWidth * video_view.getVideoHeight() / video_view.getVideoWidth()
				: MDMUtils.dip2px(180);
		video_view.setLayoutParams(mLayoutParams);
	}

	@Override
	public void preExecute(ResponseData request) {
		// A progress dialog is shown for each request and removed in notifyMessage, notifyError or
		// onCancel.
		showProgressDialog(this);
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response) throws Exception {
		removeProgressDialog();

		if (request.flag == 1) {
			final ArticleDetailsBean temp = JSON.parseObject(response.data.toString(), ArticleDetailsBean.class);
			if (temp != null) {
				// The favourite control starts in the state the server reports for this user.
				iv_shoucang.init(temp.favorited);
				tv_title.setText(temp.title);
				tv_source.setText(temp.source);
				tv_date.setText(temp.publishTime);
				mShareSummary = temp.summary;
				mShareImageUrl = temp.cover;
				if (StringUtil.isEmpty(temp.content)) {
					if (temp.summary != null) {
						temp.summary = temp.summary.replaceAll(" ", "　");
					} else {
						temp.summary = "";
					}
					temp.content = temp.summary;
				}
				temp.content = HtmlParser.parser(temp.content);
				wv_content.loadDataWithBaseURL(null, temp.content, "text/html", "utf-8", null);

				/* 视频&音频 */
				freedom = temp.freedom;
				if (freedom) {
					ly_comment.setVisibility(View.VISIBLE);
				}
				if (temp.articleRess == null) {
					temp.articleRess = new ArrayList<ArticleRess>();
				}
				for (ArticleRess bean : temp.articleRess) {
					if ("VIDEO".equals(bean.type) && StringUtil.isNotEmpty(bean.source)) {
						video_view.setVideoPath(bean.source);
						break;
					}
				}
			}
			// Tags are split on ";", e.g. "a;b" gives ["a", "b"], while the advert lookup uses the
			// whole tag string.
			if (temp.tags != null) {
				TagCloudView tagCloudView = (TagCloudView) findViewById(R.id.tv_tag_layout);
				tagCloudView.setTags(Arrays.asList(temp.tags.split(";")));
				final ADBean mAD = SessionContext.getDetailAD(temp.tags);
				if (mAD != null) {
					ad_layout.setVisibility(View.VISIBLE);
					// While loading, the placeholder is centred. Once ready, the image is sized to
					// screen width minus 30dp and keeps its aspect ratio: with 30dp = 90px on a
					// 1080px screen, an 800x400 image gets 990*400/800 = 495px height.
					Glide.with(this).load(mAD.thumb).placeholder(R.drawable.default_load_img)
							.into(new SimpleTarget<GlideDrawable>() {
								@Override
								public void onLoadStarted(Drawable placeholder) {
									super.onLoadStarted(placeholder);
									imageview.setScaleType(ScaleType.CENTER_INSIDE);
									imageview.setImageResource(R.drawable.default_load_img);
								}

								@Override
								public void onResourceReady(GlideDrawable paramR,
										GlideAnimation<? super GlideDrawable> paramGlideAnimation) {
									if (paramR != null) {
										LinearLayout.LayoutParams mLayoutParams = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												(MDMUtils.mScreenWidth - MDMUtils.dip2px(30))
														* paramR.getIntrinsicHeight() / paramR.getIntrinsicWidth());
										imageview.setLayoutParams(mLayoutParams);
										imageview.setScaleType(ScaleType.FIT_CENTER);
										imageview.setImageDrawable(paramR);
									}
								}
							});

					imageview.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap opens the advert's forward URL in ActWebView and submits a
							// click task in the background.
							Intent intent = new Intent(ActVideoNewsDetails.this, ActWebView.class);
							intent.putExtra("NAME", mAD.title);
							intent.putExtra("URL", mAD.forward);
							startActivity(intent);
							TaskUtil.submitTask(new TaskActionClick(mAD.id, "ADVERTISE_VIEW"));
						}
					});
				}
			}
		} else if (request.flag == 2) {
			// The list is cleared first and refilled only when response.count is positive;
			// otherwise it stays empty and layout_list keeps its current visibility.
			mBean.clear();
			List<CommentBean> temp = JSON.parseArray(response.data.toString(), CommentBean.class);
			if (response.count > 0) {
				layout_list.setVisibility(View.VISIBLE);
				mBean.addAll(temp);
				mAdapter.notifyDataSetChanged();
			}
		} else if (request.flag == 3) {
			// The posted comment is added locally from the session user's details, not reloaded
			// from the server, then the input is cleared and the list shown.
			CommentBean cb = new CommentBean();
			cb.reply = request.extraStr;
			cb.createTime = getString(R.string.comment_just);
			cb.nickName = SessionContext.getUserInfo().user.username;
			cb.avatar = SessionContext.getUserInfo().user.avatar;
			cb.atNickName = atNickName;
			cb.nickName = SessionContext.getUserInfo().user.nickName;
			cb.userId = SessionContext.getUserInfo().user.id;
			mBean.add(0, cb);
			mAdapter.notifyDataSetChanged();
			et_isay.setText("");
			layout_list.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response, Exception e) {
		removeProgressDialog();
		// Message choice: a ConnectException gives the network error text; otherwise the response
		// data text if present; otherwise the generic empty-response text.
		CustomToast.show(e != null && e instanceof ConnectException ? getString(R.string.dialog_tip_net_error)
				: response != null && response.data != null ? response.data.toString()
						: getString(R.string.dialog_tip_null_error),
				1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the video widget when the activity is destroyed.
		video_view.detroy();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			CommentBean b = (CommentBean) arg0.getAdapter().getItem(arg2);
			if (b.userId != SessionContext.getUserInfo().user.id) {
				et_isay.setHint(getText(R.string.comments_reply) + b.nickName);
				atUserId = b.userId;
				refId = b.userId;
				atNickName = b.nickName;
			} else {
				et_isay.setHint(getText(R.string.sysndgdzjf));
				atUserId = "";
				refId = "";
				atNickName = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog drops only the request stored last in requestID.
		DataLoader.getInstance().clearRequest(requestID);
		removeProgressDialog();
	}

}
