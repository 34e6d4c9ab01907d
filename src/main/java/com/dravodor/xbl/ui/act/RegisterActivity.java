/*
 * Drives a sign-up screen that registers by phone, password and SMS code, asks for that code and
 * shows a 60-second countdown, and signs in through Sina Weibo, Wechat or QQ via ShareSDK. Every
 * server call is built with RequestBeanBuilder and handed to DataLoader, which reports back to
 * this activity through preExecute, notifyMessage and notifyError. Those callbacks tell requests
 * apart by request.flag: 2 for the code request, 1 for register and login. requestID, mBundle,
 * mCountDownTimer and mTip are shared between the click handlers and these callbacks. After a
 * login or register succeeds, the activity stores the user and forwards mBundle to the next
 * screen.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.FontUtils;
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

/**
 * Implements DataCallback so that DataLoader returns the result of each request here, whichever
 * button started it.
 */
public class RegisterActivity extends BaseActivity implements DataCallback {
    /**
     * Created once in initParams. It is started only after a code request succeeds, and cancelled
     * when login or register succeeds.
     */
    private CountDownTimer mCountDownTimer;
    private EditText et_login_phone;
    private EditText et_login_pwd;
    private EditText et_login_code;
    private Button btn_reset_pwd;
    private Button btn_get_code;
    /**
     * Extras of the launching intent. An empty Bundle takes their place when there are none, so
     * notifyMessage can read "mNextActivity" and forward the bundle without a null check.
     */
    private Bundle mBundle;
    private ImageView iv_sina;
    private ImageView iv_wx;
    private ImageView iv_QQ;
    /**
     * One dialog reused for the authorization error and for the Wechat install prompt; each use
     * sets its own button texts and listeners.
     */
    private CustomDialogUtil mTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        // The order matters: initViews must fill the view fields first, because initListeners
        // registers on them and the timer's callbacks write to btn_get_code.
        initViews();
        initParams();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_center_title.setText(R.string.user_reigster);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        btn_reset_pwd = (Button) findViewById(R.id.btn_reset_pwd);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        iv_sina = (ImageView) findViewById(R.id.iv_sina);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_QQ = (ImageView) findViewById(R.id.iv_QQ);
        tv_right_title_layout.setVisibility(View.GONE);
    }

    @Override
    protected void dealIntent() {
        super.dealIntent();
        try {
            // The extras are kept as-is and passed on to whichever activity opens after a
            // successful login.
            mBundle = getIntent().getExtras();
            if (mBundle == null) {
                mBundle = new Bundle();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        dealIntent();
        // 60 000 ms in 1 000 ms ticks. onTick shows whole seconds by integer division, so 59 400
        // ms left is displayed as 59.
        setCountDownTimer(60 * 1000, 1000);
        mTip = new CustomDialogUtil(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        btn_reset_pwd.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        tv_left_title_layout.setOnClickListener(this);
        iv_sina.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        iv_QQ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first, then this switch handles the ids of this layout.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_code:
                getVerifycode();
                break;
            case R.id.btn_reset_pwd:
                // The button with this id starts registration, not a password reset.
                rigister();
                break;
            case R.id.tv_left_title_layout:
                finish();
                break;
            case R.id.iv_sina:// 新浪微博登录
                loginByThirdParty(SinaWeibo.NAME);
                break;
            case R.id.iv_wx:// 微信登录
                loginByThirdParty(Wechat.NAME);
                break;
            case R.id.iv_QQ:// QQ登录
                loginByThirdParty(QQ.NAME);
                break;
        }
    }

    private void setCountDownTimer(long millisInFuture, long countDownInterval) {
        mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Fills the seconds into the retry_get_code format string, for example 1 500 ms
                // left shows 1.
                btn_get_code.setText(String.format(getResources().getText(R.string.retry_get_code).toString(),
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Undoes what notifyMessage did on a successful code request: enables the button
                // again and restores its text and red background.
                btn_get_code.setEnabled(true);
                btn_get_code.setText(R.string.get_code);
                btn_get_code.setBackgroundResource(R.drawable.common_btn_red_bg);
            }
        };
    }

    /**
     * Checks phone, then password, then code. It toasts the first empty one and returns before
     * building any request. The three values are joined like
     * "username=123&password=abc&verifyCode=9" and sent under "data" through addParamsRSA, with a
     * signature and the IMEI. flag 1 makes notifyMessage treat the reply as a logged-in user.
     */
    public void rigister() {
        String phone = et_login_phone.getText().toString();
        String pwd = et_login_pwd.getText().toString();
        String code = et_login_code.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            CustomToast.show(getString(R.string.login_phone), Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtil.isEmpty(pwd)) {
            CustomToast.show(getString(R.string.login_pwd), Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtil.isEmpty(code)) {
            CustomToast.show(getString(R.string.login_code), Toast.LENGTH_SHORT);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("username=").append(phone).append("&password=").append(pwd).append("&verifyCode=").append(code);

        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_USER_REGISTER);
        bulider.addParamsRSA("data", sb.toString());
        bulider.addSign().addParamsIMEI();

        // DataLoader returns an id that is kept in requestID, so that cancelling the progress
        // dialog can clear this request.
        ResponseData request = bulider.syncRequest();
        request.flag = 1;
        requestID = DataLoader.getInstance().loadData(this, request);
    }

    /**
     * Only the phone is required. The lang parameter is 1 when the saved LANGUAGE_MODE, or the
     * system language if none is saved, equals "bo", and 0 otherwise.
     */
    public void getVerifycode() {
        String phone = et_login_phone.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            CustomToast.show(getString(R.string.login_phone), Toast.LENGTH_SHORT);
            return;
        }

        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_USER_REGISTER_VERIFYCODE);
        bulider.addParams("phone", phone);
        String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE",
                FontUtils.getSystemCurrentLanguage());
        if ("bo".equals(language)) {
            bulider.addParams("lang", 1);
        } else {
            bulider.addParams("lang", 0);
        }
        ResponseData request = bulider.syncRequest();
        // flag 2 lets notifyMessage lock the button and start the countdown only on success, so a
        // failed request leaves the button usable.
        request.flag = 2;
        requestID = DataLoader.getInstance().loadData(this, request);
    }

    /**
     * 登录接口
     */
    public void loadData(Platform plat) {
        // A non-null platform sends a third-party token login; null sends a password login from
        // the phone and password fields. Both paths use flag 1, so their success is handled like
        // registration.
        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_AUTH_TOKEN);
        if (plat != null) {
            JSONObject mJson = new JSONObject();
            // Each platform gets its own provider tag. Wechat takes thirdId from the "unionid"
            // entry of its db, the others from the user id. Any other platform name adds neither
            // field.
            if (SinaWeibo.NAME.equals(plat.getName())) {
                mJson.put("thirdId", plat.getDb().getUserId());
                mJson.put("provider", "T_SINA");
            } else if (Wechat.NAME.equals(plat.getName())) {
                mJson.put("thirdId", plat.getDb().get("unionid"));
                mJson.put("provider", "WEIXIN");
            } else if (QQ.NAME.equals(plat.getName())) {
                mJson.put("thirdId", plat.getDb().getUserId());
                mJson.put("provider", "QQ");
            }
            mJson.put("token", plat.getDb().getToken());
            // The expiry time is divided by 1000 before sending, for example 7 200 000 becomes
            // 7200.
            mJson.put("tokenTimeOut", plat.getDb().getExpiresTime() / 1000);
            mJson.put("userAliasName", plat.getDb().getUserName());
            mJson.put("userAvatar", plat.getDb().getUserIcon());

            // A second object, sent as a JSON string under "profile". It repeats the identity
            // fields and adds the user's gender.
            JSONObject temp = new JSONObject();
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
            // Marks the third-party grant. The password branch below sends RSA-packed data with a
            // signature and grantType "password".
            bulider.addParams("grantType", "third");
            bulider.addParams("encryptType", "raw");
        } else {
            // The same empty-field checks as rigister, without a code.
            String phone = et_login_phone.getText().toString();
            String pwd = et_login_pwd.getText().toString();
            if (StringUtil.isEmpty(phone)) {
                CustomToast.show(getString(R.string.login_phone), Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtil.isEmpty(pwd)) {
                CustomToast.show(getString(R.string.login_pwd), Toast.LENGTH_SHORT);
                return;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("username=").append(phone).append("&password=").append(pwd);
            bulider.addParamsRSA("data", sb.toString());
            bulider.addSign().addParamsIMEI();
            bulider.addParams("grantType", "password");
        }
        ResponseData request = bulider.syncRequest();
        request.flag = 1;
        requestID = DataLoader.getInstance().loadData(this, request);
    }

    /**
     * 第三方登录
     *
     * @param platName
     */
    private void loginByThirdParty(String platName) {
        // ShareSDK is initialised before the lookup. A name other than the three handled returns
        // without doing anything.
        ShareSDK.initSDK(this);
        Platform plat;
        if (SinaWeibo.NAME.equals(platName)) {
            plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        } else if (Wechat.NAME.equals(platName)) {
            plat = ShareSDK.getPlatform(this, Wechat.NAME);
        } else if (QQ.NAME.equals(platName)) {
            plat = ShareSDK.getPlatform(this, QQ.NAME);
        } else {
            return;
        }
        // A platform that is already valid skips authorization and goes straight to the server
        // login.
        if (plat.isValid()) {
            loadData(plat);
        } else {
            // A successful authorization leads to loadData. An error shows a confirm dialog posted
            // through AppContext.mMainHandler. A cancel does nothing.
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, final Throwable throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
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
                public void onComplete(Platform plat, int i, HashMap<String, Object> hashMap) {
                    loadData(plat);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
            // When no version is found for the Wechat client package, the user is offered an
            // install page instead of starting authorization. Its right button opens the Wechat
            // site in a browser.
            if (Wechat.NAME.equals(platName)
                    && StringUtil.isEmpty(MDMUtils.getVersion(this, "com.tencent.mm"))) {
                mTip.setBtnText(getString(R.string.weixin_cancel), getString(R.string.weixin_install));
                mTip.show(getString(R.string.weixin_install_tip));
                mTip.setListeners(new CustomDialogUtil.onCallBackListener() {
                    @Override
                    public void rightBtn(CustomDialogUtil dialog) {
                        dialog.dismiss();
                        Intent mIntent = new Intent("android.intent.action.VIEW",
                                Uri.parse("http://weixin.qq.com/"));
                        startActivity(mIntent);
                    }

                    @Override
                    public void leftBtn(CustomDialogUtil dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                plat.SSOSetting(false);// 走SSO授权方式，打开客户端
                plat.authorize();
            }
        }
    }

    @Override
    public void preExecute(ResponseData request) {
        // Cancelling the progress dialog asks DataLoader to clear the request whose id is in
        // requestID, then removes the dialog.
        showProgressDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DataLoader.getInstance().clearRequest(requestID);
                removeProgressDialog();
            }
        });
    }

    @Override
    public void notifyMessage(ResponseData request, ResponseData response) throws Exception {
        removeProgressDialog();
        // The code request succeeded: the button is disabled and turned grey, and the countdown
        // begins; onFinish restores it.
        if (request.flag == 2) {//获取验证码
            btn_get_code.setEnabled(false);
            btn_get_code.setBackgroundColor(0xFF5E5E5E);
            mCountDownTimer.start();
        } else {
            // The response data is parsed into UserInfo and given to SessionContext. A local
            // ACTION_DYNAMIC_USER_INFO broadcast goes out and TaskUserDevice is submitted, all
            // before navigating away.
            UserInfo mUserInfo = JSON.parseObject(response.data.toString(), UserInfo.class);
            SessionContext.setUserInfo(mUserInfo, false);
            SessionContext.destoryUserInfo();
            Intent mIntent = new Intent("ACTION_DYNAMIC_USER_INFO");
            LocalBroadcastManager.getInstance(AppContext.mMainContext).sendBroadcast(mIntent);
            TaskUtil.submitTask(new TaskUserDevice());
            // A class name under "mNextActivity" is loaded by reflection. If it cannot be found,
            // Class.forName throws out of this method, which declares Exception. Otherwise ActMain
            // opens, and both paths forward mBundle.
            String mNextActivity = mBundle.getString("mNextActivity");
            if (StringUtil.isNotEmpty(mNextActivity)) {
                Class<?> mClass = Class.forName(mNextActivity);
                Intent intent = new Intent(this, mClass);
                intent.putExtras(mBundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ActMain.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
            // The timer is cancelled before finishing, so no further ticks write to this
            // activity's button.
            mCountDownTimer.cancel();
            finish();
        }
    }

    @Override
    public void notifyError(ResponseData request, ResponseData response, Exception e) {
        removeProgressDialog();
        // The toast message is chosen in this order: a ConnectException gives the network error
        // text; otherwise the response's data text if there is any; otherwise a generic error.
        CustomToast.show(e instanceof ConnectException ? getString(R.string.dialog_tip_net_error)
                : ((response != null && response.data != null) ? response.data.toString()
                : getString(R.string.dialog_tip_null_error)), Toast.LENGTH_LONG);
    }

}
