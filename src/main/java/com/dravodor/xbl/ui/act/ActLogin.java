/*
 * Runs the login screen, signing in with either a phone number and password or a Sina Weibo,
 * WeChat or QQ account through ShareSDK, and both routes end in one token request. Clicks go
 * through onClick to loadData, and a third-party click first passes through loginByThirdParty,
 * which authorizes the platform if needed. DataLoader then calls back: preExecute shows a
 * cancellable progress dialog, notifyMessage stores the user and opens the next screen, and
 * notifyError shows a toast. The launch extras held in mBundle travel on to registration and to
 * the screen opened after login.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVAnalytics;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.UserInfo;
import com.dravodor.xbl.task.TaskUserDevice;
import com.dravodor.xbl.ui.dialog.CustomDialogUtil;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.HashMap;

public class ActLogin extends BaseActivity implements DataCallback {

	/**
	 * 电话号码
	 */
	private EditText et_login_phone;
	/**
	 * 密码
	 */
	private EditText et_login_pwd;
	/**
	 * 登陆
	 */
	private Button btn_login;
	/**
	 * 注册
	 */
	private Button btn_register;
	/**
	 * 忘记密码
	 */
	private TextView tv_forget_pwd;
	/**
	 * 微博
	 */
	private ImageView iv_sina;
	/**
	 * 微信
	 */
	private ImageView iv_wx;
	/**
	 * QQ
	 */
	private ImageView iv_QQ;
	/**
	 * One dialog is reused for the authorization error and the WeChat install prompt, and each use
	 * sets its own button text and listeners.
	 */
	private CustomDialogUtil mTip;
	/**
	 * Holds the extras of the launching intent, or an empty bundle if there were none, and is read
	 * for "mNextActivity" after login.
	 */
	private Bundle mBundle;

	/**
	 * initViews must run before initListeners, which attaches the listeners to the views it finds;
	 * initParams sets mBundle through dealIntent before any click can use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.user_login);

		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);

		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);

		iv_sina = (ImageView) findViewById(R.id.iv_sina);
		iv_wx = (ImageView) findViewById(R.id.iv_wx);
		iv_QQ = (ImageView) findViewById(R.id.iv_QQ);

		tv_right_title_layout.setVisibility(View.GONE);
	}

	/**
	 * An exception while reading the extras is ignored and leaves mBundle unchanged.
	 */
	@Override
	protected void dealIntent() {
		super.dealIntent();
		try {
			mBundle = getIntent().getExtras();
			if (null == mBundle) {
				mBundle = new Bundle();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initParams() {
		super.initParams();
		dealIntent();
		mTip = new CustomDialogUtil(ActLogin.this);
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		tv_left_title_layout.setOnClickListener(this);
		iv_sina.setOnClickListener(this);
		iv_wx.setOnClickListener(this);
		iv_QQ.setOnClickListener(this);
	}

	/**
	 * The activity is the click listener for all seven views that initListeners registers.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent mIntent = null;
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			this.finish();
			break;
		case R.id.tv_forget_pwd:
			mIntent = new Intent(ActLogin.this, ActForgetPwd.class);
			startActivity(mIntent);
			break;
		case R.id.btn_login:
			// Passing a null platform selects the phone-and-password path.
			loadData(null);
			break;
		case R.id.btn_register:
			mIntent = new Intent(ActLogin.this, RegisterActivity.class);
			// Passes the launch extras on, so the registration screen receives the same values,
			// such as "mNextActivity".
			mIntent.putExtras(null != mBundle ? mBundle : new Bundle());
			startActivity(mIntent);
			break;
		case R.id.iv_sina:
			loginByThirdParty(SinaWeibo.NAME);
			break;
		case R.id.iv_wx:
			loginByThirdParty(Wechat.NAME);
			break;
		case R.id.iv_QQ:
			loginByThirdParty(QQ.NAME);
			break;
		}
	}

	/**
	 * Builds a request for the token URL in one of two ways: from the platform's stored account
	 * data if plat is given, or else from the two text fields. Both paths send the request with
	 * flag 1, which notifyMessage checks.
	 */
	public void loadData(Platform plat) {
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_AUTH_TOKEN);
		if (null != plat) {
			// mJson is merged into the request parameters, and temp is sent as a JSON string under
			// "profile".
			JSONObject mJson = new JSONObject();
			if (SinaWeibo.NAME.equals(plat.getName())) {
				mJson.put("thirdId", plat.getDb().getUserId());
				mJson.put("provider", "T_SINA");
			} else if (Wechat.NAME.equals(plat.getName())) {
				// For WeChat the third-party id is the stored "unionid" value rather than the user
				// id.
				mJson.put("thirdId", plat.getDb().get("unionid"));
				mJson.put("provider", "WEIXIN");
			} else if (QQ.NAME.equals(plat.getName())) {
				mJson.put("thirdId", plat.getDb().getUserId());
				mJson.put("provider", "QQ");
			}

			mJson.put("token", plat.getDb().getToken());
			mJson.put("tokenTimeOut",
					Long.valueOf(plat.getDb().getExpiresTime() / 1000));
			mJson.put("userAliasName", plat.getDb().getUserName());
			mJson.put("userAvatar", plat.getDb().getUserIcon());

			JSONObject temp = new JSONObject();
			// The user id is set first and then overwritten with "unionid" in the WeChat branch.
			temp.put("thirdId", plat.getDb().getUserId());
			if (SinaWeibo.NAME.equals(plat.getName())) {
				temp.put("provider", "T_SINA");
			} else if (Wechat.NAME.equals(plat.getName())) {
				temp.put("provider", "WEIXIN");
				temp.put("thirdId", plat.getDb().get("unionid"));
			} else if (QQ.NAME.equals(plat.getName())) {
				temp.put("provider", "QQ");
			}
			temp.put("userAliasName", plat.getDb().getUserName());
			temp.put("userAvatar", plat.getDb().getUserIcon());
			temp.put("userGender", plat.getDb().getUserGender());
			bulider.addParams(mJson);
			bulider.addParams("profile", temp.toString());
			bulider.addParamsIMEI();
			// The third-party path marks the request with grant type "third" and encrypt type
			// "raw" and does not call addSign.
			bulider.addParams("grantType", "third");
			bulider.addParams("encryptType", "raw");
		} else {
			String phone = et_login_phone.getText().toString();
			String pwd = et_login_pwd.getText().toString();
			// An empty phone or password shows a toast and returns before any request is built.
			if (StringUtil.isEmpty(phone)) {
				CustomToast.show(getString(R.string.login_phone),
						Toast.LENGTH_SHORT);
				return;
			}
			if (StringUtil.isEmpty(pwd)) {
				CustomToast.show(getString(R.string.login_pwd),
						Toast.LENGTH_SHORT);
				return;
			}
			StringBuilder sb = new StringBuilder();
			// Joins the credentials in the form "username=...&password=...", which the builder
			// encrypts under "data".
			sb.append("username=").append(phone).append("&password=")
					.append(pwd);
			bulider.addParamsRSA("data", sb.toString());
			// The password path signs the request and uses grant type "password".
			bulider.addSign().addParamsIMEI();
			bulider.addParams("grantType", "password");
		}
		ResponseData request = bulider.syncRequest();
		request.flag = 1;
		// Stores requestID so that cancelling the progress dialog can clear this request.
		requestID = DataLoader.getInstance().loadData(ActLogin.this, request);
	}

	/**
	 * Names other than the three supported platforms return without doing anything.
	 */
	private void loginByThirdParty(String platName) {
		ShareSDK.initSDK(this);

		Platform plat = null;
		if (SinaWeibo.NAME.equals(platName)) {
			plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		} else if (Wechat.NAME.equals(platName)) {
			plat = ShareSDK.getPlatform(this, Wechat.NAME);
		} else if (QQ.NAME.equals(platName)) {
			plat = ShareSDK.getPlatform(this, QQ.NAME);
		} else
			return;

		// If the platform already holds a valid authorization, login goes straight to loadData
		// without authorizing again.
		if (plat.isValid()) {
			loadData(plat);
			return;
		}
		// On success the listener passes the platform to loadData. On error it posts the dialog to
		// the main handler so the dialog is shown on the main thread. A cancel does nothing.
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(final Platform arg0, int arg1, Throwable t) {
				if (null != t) {
					t.printStackTrace();
				}
				AppContext.mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						mTip.setBtnText(null, getString(R.string.dialog_confirm));
						mTip.show(getString(R.string.login_error));
						mTip.setListeners(new CustomDialogUtil.onCallBackListener() {

							@Override
							public void rightBtn(CustomDialogUtil dialog) {
								dialog.dismiss();
							}

							@Override
							public void leftBtn(CustomDialogUtil dialog) {
								dialog.dismiss();
							}
						});
					}
				});
			}

			@Override
			public void onComplete(Platform plat, int arg1,
					HashMap<String, Object> arg2) {
				loadData(plat);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});

		// If no version is found for the WeChat package, the install prompt appears instead of
		// authorization, and its right button opens the WeChat website.
		if (Wechat.NAME.equals(platName)
				&& StringUtil.isEmpty(MDMUtils.getVersion(this,
						"com.tencent.mm"))) {
			mTip.setBtnText(getString(R.string.weixin_cancel),
					getString(R.string.weixin_install));
			mTip.show(getString(R.string.weixin_install_tip));
			mTip.setListeners(new CustomDialogUtil.onCallBackListener() {

				@Override
				public void rightBtn(CustomDialogUtil dialog) {
					dialog.dismiss();
					Intent mIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://weixin.qq.com/"));
					startActivity(mIntent);
				}

				@Override
				public void leftBtn(CustomDialogUtil dialog) {
					dialog.dismiss();
				}
			});
		} else {
			// Turns off single sign-on before starting authorization.
			plat.SSOSetting(false);
			plat.authorize();
		}
	}

	@Override
	public void preExecute(ResponseData request) {
		// Cancelling the dialog removes the pending request from DataLoader as well as closing the
		// dialog.
		showProgressDialog(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				DataLoader.getInstance().clearRequest(requestID);
				removeProgressDialog();
			}
		});
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)
			throws Exception {
		removeProgressDialog();
		// Only requests tagged with flag 1 by loadData are handled here.
		if (request.flag == 1) {
			// Parses the response data into UserInfo, stores it in SessionContext, and then sends
			// the ACTION_DYNAMIC_USER_INFO local broadcast.
			SessionContext.setUserInfo(JSON.parseObject(response.data.toString(), UserInfo.class), false);
			SessionContext.destoryUserInfo();
			Intent mIntent = new Intent("ACTION_DYNAMIC_USER_INFO");
			LocalBroadcastManager.getInstance(AppContext.mMainContext).sendBroadcast(mIntent);
			TaskUtil.submitTask(new TaskUserDevice());// 用户设备
			// "mNextActivity" holds a class name. If it is empty, ActMain opens, and either way
			// the extras are forwarded. An unknown class name makes Class.forName throw, and the
			// exception leaves this method.
			String mNextActivity = mBundle.getString("mNextActivity");
			if (StringUtil.isNotEmpty(mNextActivity)) {
				Class<?> mClass = Class.forName(mNextActivity);
				Intent intent = new Intent(ActLogin.this, mClass);
				intent.putExtras(mBundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ActLogin.this, ActMain.class);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			AVAnalytics.onEvent(ActLogin.this, "登陆用户数(含三方登陆)");
			// Finishing removes the login screen from the back stack after the next screen starts.
			ActLogin.this.finish();
		}
	}

	/**
	 * Picks the message in this order: a ConnectException gives the network error text, otherwise
	 * the response data as text, otherwise the generic error text.
	 */
	@Override
	public void notifyError(ResponseData request, ResponseData response,
			Exception e) {
		String error = null;
		removeProgressDialog();
		if (e != null && e instanceof ConnectException) {
			error = getString(R.string.dialog_tip_net_error);
		} else if (response != null && response.data != null) {
			error = response.data.toString();
		} else {
			error = getString(R.string.dialog_tip_null_error);
		}
		CustomToast.show(error, Toast.LENGTH_LONG);
	}

}
