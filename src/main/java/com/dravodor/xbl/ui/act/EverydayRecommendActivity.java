/*
 * Shows one daily issue at a time: a calendar picture, a quote, a song with cover and play button,
 * and a list of articles. On start it either requests a device token, when the session has none,
 * or loads the issue at startIndex. Both requests go through DataLoader with this activity as the
 * callback, and notifyMessage tells the replies apart by request.flag: 0 token, 1 issue, 2
 * favorite, 3 unfavorite. The issue buttons move startIndex within the range set by the last
 * reply's count and reload, the favorite icon toggles after a login check, and play streams the
 * song or its cached copy.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVAnalytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bramezo.sdk.algo.MD5Tool;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.net.down.DownLoader;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.util.DeviceUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.PleaseLogin;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ASideBean;
import com.dravodor.xbl.net.bean.UserInfo;
import com.dravodor.xbl.task.TaskGetFilterWords;
import com.dravodor.xbl.task.TaskUserDevice;
import com.dravodor.xbl.ui.adapter.EveryDayAdapter;
import com.dravodor.xbl.ui.dialog.AppSetLangDialog;
import com.dravodor.xbl.ui.widget.custom.CustomToast;
import com.dravodor.xbl.util.AudioPlayer;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class EverydayRecommendActivity extends BaseActivity implements AbsListView.OnScrollListener, DialogInterface.OnCancelListener, DataCallback {
	private Button btn_go;
	private ListView listView;
	private ImageView everyday_left_btn, everyday_main_btn;
	private ImageView iv_play, iv_shoucang, calendarCover, iv_cover;
	private TextView tv_summary, tv_song, tv_indroduce, tv_mood, btn_on_issue, btn_next_issue;

	/**
	 * Backing list shared with mAdapter; it is cleared and refilled in place on each issue reply,
	 * so the adapter keeps the same list object.
	 */
	private List<ASideBean.Articles> mBean = new ArrayList<ASideBean.Articles>();
	private EveryDayAdapter mAdapter;
	/**
	 * Whether the song is meant to be playing; playMusic flips it, and a new issue or onPause
	 * resets it to false.
	 */
	private boolean isPlayer;
	/**
	 * Number of issues from the last issue reply's response.count; bounds how far btn_on_issue may
	 * raise startIndex.
	 */
	private int count;
	/**
	 * Index of the shown issue, sent as the startIndex request parameter with a page size of 1;
	 * btn_next_issue cannot go below 0.
	 */
	private int startIndex = 0;
	/**
	 * Id and favorite state of the shown song, taken from the issue reply and used by the favorite
	 * button.
	 */
	private long mMusicId;
	private boolean isFavorited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_everyday_recommend);

		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		btn_go = (Button) findViewById(R.id.btn_go);
		listView = (ListView) findViewById(R.id.listView);
		everyday_left_btn = (ImageView) findViewById(R.id.everyday_left_btn);
		everyday_main_btn = (ImageView) findViewById(R.id.everyday_main_btn);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		calendarCover = (ImageView) findViewById(R.id.calendarCover);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		tv_song = (TextView) findViewById(R.id.tv_song);
		tv_summary = (TextView) findViewById(R.id.tv_summary);
		tv_indroduce = (TextView) findViewById(R.id.tv_indroduce);
		tv_mood = (TextView) findViewById(R.id.tv_mood);
		btn_on_issue = (TextView) findViewById(R.id.btn_on_issue);
		btn_next_issue = (TextView) findViewById(R.id.btn_next_issue);
	}

	@Override
	protected void initParams() {
		super.initParams();
		AVAnalytics.onEvent(this, "A面阅读数");
		mAdapter = new EveryDayAdapter(this, mBean);
		listView.setAdapter(mAdapter);

		// The flag defaults to true, so only the first launch shows the language dialog and keeps
		// the left button visible for reopening it; the flag is written false at once, so later
		// launches hide the button.
		boolean isFirstLoad = SharedPreferenceUtil.getInstance().getBoolean("IS_FIRST_LOAD", true);
		if (isFirstLoad) {
			SharedPreferenceUtil.getInstance().setBoolean("IS_FIRST_LOAD", false);
			AppSetLangDialog dialog = new AppSetLangDialog(this);
			dialog.show();

			everyday_left_btn.setVisibility(View.VISIBLE);
		} else {
			everyday_left_btn.setVisibility(View.GONE);
		}

		// Without an access token the issue request waits: the token reply stores the user info
		// and then calls loadData.
		String token = SessionContext.getAccessToken();
		if (StringUtil.isEmpty(token)) {
			loadToken();
		} else {
			loadData(startIndex);
		}
	}

	public void loadToken() {
		JSONObject mJson = new JSONObject();
		// The imei field is the IMEI and Wi-Fi MAC joined together; resolution is width and height
		// joined by '*', for example 1080*1920.
		mJson.put("imei", MDMUtils.getIMEI(AppContext.mMainContext) + DeviceUtil.getWifiMac(AppContext.mMainContext));
		mJson.put("imsi", MDMUtils.getIMSI(AppContext.mMainContext));
		mJson.put("name", DeviceUtil.getModel());
		mJson.put("type", 0);
		mJson.put("brand", DeviceUtil.getManufacturer());
		mJson.put("model", DeviceUtil.getModel());
		mJson.put("systemVersion", Build.VERSION.RELEASE);
		mJson.put("mac", DeviceUtil.getWifiMac(AppContext.mMainContext));
		mJson.put("resolution", MDMUtils.mScreenWidth + "*" + MDMUtils.mScreenHeight);

		ResponseData request = new ResponseData();
		request.path = NetURL.URL_DEVICE_AUTH;
		request.type = InfoType.POST_REQUEST.toString();
		request.data = mJson;
		// requestID is overwritten by each new request, so onCancel can only drop the most recent
		// one.
		requestID = DataLoader.getInstance().loadData(this, request);
	}

	public void loadData(int startIndex) {
		showProgressDialog(EverydayRecommendActivity.this);
		// Uses the saved LANGUAGE_MODE, falling back to the system locale's language; only "bo"
		// selects lang 1, every other value gives 0, and the number is appended straight onto the
		// issue path.
		String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE", getSystemCurrentLocale().getLanguage());
		int lang = 0;
		if ("bo".equals(language)) {
			lang = 1;
		} else {
			lang = 0;
		}

		RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_SIDEA + lang);
		bulider.addParams("startIndex", startIndex);
		bulider.addParams("pageSize", "1");
		ResponseData request = bulider.syncRequest();
		// Flag 1 routes the reply to the issue branch of notifyMessage.
		request.flag = 1;
		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request, DataLoadType.FROM_CACHE_LAZY_NET);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		everyday_left_btn.setOnClickListener(this);
		everyday_main_btn.setOnClickListener(this);
		btn_go.setOnClickListener(this);
		iv_shoucang.setOnClickListener(this);
		btn_on_issue.setOnClickListener(this);
		btn_next_issue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
			case R.id.everyday_left_btn:
				AppSetLangDialog dialog = new AppSetLangDialog(this);
				dialog.show();
				break;
			case R.id.everyday_main_btn:
			case R.id.btn_go:
				AVAnalytics.onEvent(this, "A面跳出率(进入首页)");
				intent = new Intent(this, ActMain.class);
				startActivity(intent);
				break;
			case R.id.iv_shoucang:
				// Favoriting needs a login; otherwise the current isFavorited picks unfavorite or
				// favorite for mMusicId, and the reply flips the flag.
				if (!SessionContext.isLogin()) {
					PleaseLogin.loginTip(EverydayRecommendActivity.this);
				} else if (isFavorited) {
					musicUnfavorite(mMusicId);
				} else {
					musicFavorite(mMusicId);
				}
				break;
			case R.id.btn_next_issue:
				// Next issue means a lower startIndex; at 0 there is none, so a toast is shown and
				// nothing is loaded.
				if (startIndex == 0) {
					CustomToast.show(getText(R.string.a_no_next), Toast.LENGTH_SHORT);
				} else {
					startIndex--;
					loadData(startIndex);
				}
				break;
			case R.id.btn_on_issue:
				// Previous issue raises startIndex up to count - 1: with count 5 and startIndex 4
				// the toast shows instead of a request. A count of 1 also stops here.
				if (startIndex == count - 1 || count == 1) {
					CustomToast.show(getText(R.string.a_no_next), Toast.LENGTH_SHORT);
				} else {
					startIndex++;
					loadData(startIndex);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens ActMain instead of closing this screen; the repeat count check keeps a held
		// key from starting it more than once.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getRepeatCount() == 0)) {
			AVAnalytics.onEvent(this, "A面跳出率(进入首页)");
			Intent mIntent = new Intent(this, ActMain.class);
			startActivity(mIntent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused and the icon reset when the app is not in front or the screen is on.
		if (!MDMUtils.isAppInFront() || MDMUtils.isScreenOn()) {
			isPlayer = false;
			AudioPlayer.getInstance().pause();
			iv_play.setImageResource(R.drawable.a_bofang);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The main button's animation is restarted on each focus change, whether focus was gained
		// or lost.
		Animation mySet = AnimationUtils.loadAnimation(this, R.anim.progressbar);
		everyday_main_btn.startAnimation(mySet);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			// The main button is visible only while the list is idle, and hidden during touch
			// scrolling and flinging.
			case SCROLL_STATE_IDLE:
				everyday_main_btn.setVisibility(View.VISIBLE);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				everyday_main_btn.setVisibility(View.GONE);
				break;
			case SCROLL_STATE_FLING:
				everyday_main_btn.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog drops the request stored in requestID and removes the
		// dialog.
		DataLoader.getInstance().clearRequest(requestID);
		removeProgressDialog();
	}

	@Override
	public void preExecute(ResponseData request) {

	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response) throws Exception {
		removeProgressDialog();
		if (request.flag == 0) {
			// Token reply: the user info is stored, device and filter-word tasks are queued, and
			// the issue at startIndex is then requested.
			UserInfo mUserInfo = JSON.parseObject(response.data.toString(), UserInfo.class);
			SessionContext.setUserInfo(mUserInfo, true);
			SessionContext.destoryUserInfo();
			TaskUtil.submitTask(new TaskUserDevice());
			TaskUtil.submitTask(new TaskGetFilterWords());
			loadData(startIndex);
		} else if (request.flag == 1) {
			List<ASideBean> list = JSON.parseArray(response.data.toString(), ASideBean.class);
			// Only the first element of the parsed array is shown, matching the page size of 1.
			ASideBean temp = list.get(0);
			if (temp != null) {
				Glide.with(this).load(temp.calendarCover).placeholder(R.drawable.default_load_img).into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						calendarCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						calendarCover.setImageResource(R.drawable.default_load_img);
					}

					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
						if (resource != null) {
							// The picture spans the screen width with its aspect ratio kept:
							// height = screenWidth * intrinsicHeight / intrinsicWidth, multiplied
							// first so integer division does not truncate early, e.g. 1080 * 600 /
							// 900 = 720.
							LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MDMUtils.mScreenWidth * resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
							calendarCover.setLayoutParams(mLayoutParams);
							calendarCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
							calendarCover.setImageDrawable(resource);
						}
					}
				});

				final ASideBean.Music music = temp.music;
				tv_mood.setText(temp.quote);
				count = response.count;
				if (music != null) {
					tv_song.setText(music.song);
					StringBuilder sb = new StringBuilder();
					sb.append(music.singer).append("　　").append(getText(R.string.a_special)).append(music.album);
					tv_summary.setText(sb);
					tv_indroduce.setText(music.indroduce);

					// Favorite state and id are stored for the favorite button, and the icon is
					// set to match.
					isFavorited = music.favorited;
					mMusicId = music.id;
					if (music.favorited) {
						iv_shoucang.setImageResource(R.drawable.a_shoucang_a);
					} else {
						iv_shoucang.setImageResource(R.drawable.a_shoucang);
					}

					Glide.with(this).load(music.cover).placeholder(R.drawable.default_load_img).centerCrop().into(iv_cover);

					// Switching issue stops any song still playing and resets the play state, then
					// binds the play button to this issue's song URL.
					isPlayer = false;
					iv_play.setImageResource(R.drawable.a_bofang);
					AudioPlayer.getInstance().pause();
					iv_play.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							playMusic(music.url);
						}

					});
				}
				if (temp.articles != null) {
					mBean.clear();
					mBean.addAll(temp.articles);
					mAdapter.notifyDataSetChanged();
				}
				ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
				// Scrolls the outer scroll view to y = 1, near its top, after the new issue is
				// bound.
				scroll_view.smoothScrollTo(0, 1);
			}
		} else if (request.flag == 2) {
			// Favorite and unfavorite replies flip isFavorited and set the icon to the new state.
			isFavorited = !isFavorited;
			CustomToast.show(getText(R.string.a_favorite_music_suss), Toast.LENGTH_SHORT);
			iv_shoucang.setImageResource(R.drawable.a_shoucang_a);
		} else if (request.flag == 3) {
			isFavorited = isFavorited ? false : true;
			CustomToast.show(getText(R.string.a_unfavorite_music_suss), Toast.LENGTH_SHORT);
			iv_shoucang.setImageResource(R.drawable.a_shoucang);
		}
	}

	@Override
	public void notifyError(ResponseData requestData, ResponseData responseData, Exception exception) {
		removeProgressDialog();
		String errorMsg = "";
		// Error text is chosen in order: a connection failure gives the network message, otherwise
		// the server's data text, otherwise a generic message.
		if (exception != null && exception instanceof ConnectException) {
			errorMsg = getString(R.string.dialog_tip_net_error);
		} else if (responseData != null && responseData.data != null) {
			errorMsg = responseData.data.toString();
		} else {
			errorMsg = getString(R.string.dialog_tip_null_error);
		}
		CustomToast.show(errorMsg, Toast.LENGTH_LONG);
	}

	/**
	 * 音乐播放
	 */
	public void playMusic(String url) {
		try {
			// Each call toggles isPlayer: true starts playback (skipped for a null URL, though the
			// icon still switches to pause), false pauses.
			isPlayer = !isPlayer;
			if (isPlayer) {
				if (url != null) {
					play(url);
				}
				iv_play.setImageResource(R.drawable.a_zanting);
				AVAnalytics.onEvent(this, "音乐播放次数");
			} else {
				AudioPlayer.getInstance().pause();
				iv_play.setImageResource(R.drawable.a_bofang);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消收藏音乐
	 */
	public void musicUnfavorite(long id) {
		showProgressDialog(this);
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_MUSIC_UNFAVORITE + id);

		ResponseData request = bulider.syncRequest();
		// Flag 3 makes notifyMessage treat the reply as an unfavorite; the id is appended directly
		// to the path.
		request.flag = 3;
		requestID = DataLoader.getInstance().loadData(this, request);
		AVAnalytics.onEvent(this, "音乐取消收藏数");
	}

	/**
	 * 收藏音乐
	 */
	public void musicFavorite(long id) {
		showProgressDialog(this);
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_MUSIC_FAVORITE + id);

		ResponseData request = bulider.syncRequest();
		// Flag 2 marks the reply as a favorite.
		request.flag = 2;
		requestID = DataLoader.getInstance().loadData(this, request);
		AVAnalytics.onEvent(this, "音乐收藏数");
	}

	/**
	 * 播放音频：本地已缓存则播放本地文件，否则在线播放并下载到本地
	 */
	public void play(String url) {
		// The cache path is the folder plus the MD5 of the URL with .amr added, so the same URL
		// always maps to the same file.
		String local = MDMUtils.getFolderDir("vioce") + MD5Tool.getMD5(url) + ".amr";
		File file = new File(local);
		if (file.exists()) {
			AudioPlayer.getInstance().playAudio(local);
		} else {
			AudioPlayer.getInstance().playAudio(url);
			// After the stream starts, a download to that path is queued only when the SD card is
			// usable and no task for this URL already exists, so later plays use the local copy.
			if (MDMUtils.isSDCardEnable() && !file.exists()) {
				if (!DownLoader.getInstance().isHasTask(url)) {
					DownLoader.getInstance().downData(url, local, url);
				}
			}
		}
	}
}
