/*
 * Shows a web page inside the app: the launching intent supplies a title and an address, the
 * session's access token and a timestamp are added to the address's query string, and the page
 * loads in a WebView with JavaScript, DOM storage, databases and cookies switched on. onCreate
 * must run initViews before initParams, because initParams configures the WebView and starts the
 * load. Navigation stays inside the WebView, the progress bar hides once loading reaches 100, and
 * the back key walks the page history before it leaves the activity.
 */
package com.dravodor.xbl.ui.act;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bramezo.sdk.util.DateUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.ui.dialog.CustomDialogUtil;

import java.util.Date;

public class ActWebView extends BaseActivity{
	private WebView mWebView;
	private ProgressBar mProgressBar;
	public CustomDialogUtil mTip = null;// 对话框工具类
	private String NAME;
	private String URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.ui_webview);
		// Views are looked up first because initParams reads mWebView and the title view;
		// listeners are attached last.
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mWebView = (WebView)findViewById(R.id.webview);
	}
	@Override
	protected void dealIntent() {
		super.dealIntent();
		try {
			NAME = getIntent().getStringExtra("NAME");
			URL = getIntent().getStringExtra("URL");
			
			// The token goes after '?' when the address has no query yet, otherwise after '&':
			// page?id=7 becomes page?id=7&accessToken=..., and page becomes page?accessToken=... .
			// A null or empty URL is left unchanged.
			if (StringUtil.isNotEmpty(URL)) {
				if (URL.contains("?")) {
					URL = URL + "&accessToken=" +SessionContext.getAccessToken() + "&timestamp=" +DateUtil.date2Str(new Date());
				}else {
					URL = URL + "?accessToken=" +SessionContext.getAccessToken() + "&timestamp=" +DateUtil.date2Str(new Date());
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void initParams() {
		super.initParams();
		// dealIntent runs here so NAME and URL are set before the title is shown and loadurl is
		// called.
		dealIntent();
		tv_center_title.setText(NAME != null ? NAME : "");
		mTip= new CustomDialogUtil(this);
		
		WebSettings webSetting = mWebView.getSettings();  
		webSetting.setJavaScriptEnabled(true);//支持js  
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);   
		webSetting.setDomStorageEnabled(true);//开启DOM缓存   
		CookieManager.getInstance().setAcceptCookie(true);   
		webSetting.setDatabaseEnabled(true);//打开数据库   
		String dbPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSetting.setDatabasePath(dbPath);//数据库的路径   
		String appCaceDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();   
		webSetting.setDefaultTextEncodingName("utf-8");
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		// Appends a marker to the WebView's default user agent, so pages served to this view can
		// tell it apart from a plain browser.
		webSetting.setUserAgentString(webSetting.getUserAgentString() + " xbl_android");

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setBackgroundColor(0); // 设置背景色
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		
		loadurl();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		iv_left_title.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left_title:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void loadurl() {
		mWebView.loadUrl(URL);
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	class MyWebViewClient extends WebViewClient {
		/**
		 * 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载， 如果应用程序接管，
		 * 则返回true,不接管则返回false
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the address in the same view and returning true keeps links and redirects
			// inside this activity rather than handing them to another app.
			view.loadUrl(url);
			return true;
		}

		/**
		 * 当网页加载失败的时候就会回调这个函数，我们可以做自己的处理
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
		mWebView.resumeTimers();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
		mWebView.reload();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first; only when there is no page to go back to
		// does the key reach the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
