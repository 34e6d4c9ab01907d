/*
 * Resets a forgotten password in two network steps: request a verification code for a phone
 * number, then submit phone, code and new password. getVerifycode sends flag 1; on success the
 * code button is disabled and a 60-second countdown starts, and it is re-enabled when the
 * countdown finishes. resetPwd sends flag 2; on success a toast is shown, the timer is cancelled
 * and the screen closes. preExecute shows a progress dialog before each request, and cancelling it
 * drops the request held in requestID.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.FontUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;

/**
 * 忘记密码页面
 * 
 */
public class ActForgetPwd extends BaseActivity implements DataCallback {
    private EditText et_login_phone, et_login_pwd, et_login_code;
    private Button btn_reset_pwd, btn_get_code;
    /**
     * Created once in initParams, so it must exist before any code request succeeds and calls
     * start.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.act_forget_pwd);
	initViews();
	initParams();
	initListeners();
    }

    @Override
    protected void initViews() {
	super.initViews();
	tv_center_title.setText(R.string.user_forget_pwd);
	et_login_phone = (EditText) findViewById(R.id.et_login_phone);
	et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
	et_login_code = (EditText) findViewById(R.id.et_login_code);
	btn_reset_pwd = (Button) findViewById(R.id.btn_reset_pwd);
	btn_get_code = (Button) findViewById(R.id.btn_get_code);
	tv_right_title_layout.setVisibility(View.GONE);

    }

    @Override
    protected void initParams() {
	super.initParams();
	// 60 seconds in 1-second ticks; e.g. 42,300 ms left shows 42 through integer division in
	// onTick.
	setCountDownTimer(60 * 1000, 1 * 1000);

    }

    @Override
    protected void initListeners() {
	super.initListeners();
	btn_reset_pwd.setOnClickListener(this);
	btn_get_code.setOnClickListener(this);
	tv_left_title_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
	case R.id.btn_get_code:
	    getVerifycode();
	    break;
	case R.id.btn_reset_pwd:
	    resetPwd();
	    break;
	case R.id.tv_left_title_layout:
	    finish();
	    break;
	}
    }

    private void setCountDownTimer(long millisInFuture, long countDownInterval) {
	mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
	    @Override
	    public void onTick(long millisUntilFinished) {
		btn_get_code.setText(String.format(
			getText(R.string.retry_get_code).toString(),
			millisUntilFinished / 1000));
	    }

	    @Override
	    public void onFinish() {
		btn_get_code.setEnabled(true);
		btn_get_code.setText(R.string.get_code);
		btn_get_code.setBackgroundResource(R.drawable.common_btn_red_bg);
	    }
	};
    }

    /**
     * 忘记密码
     */
    public void resetPwd() {
	String phone = et_login_phone.getText().toString();
	String pwd = et_login_pwd.getText().toString();
	String code = et_login_code.getText().toString();
	// Fields are checked in the order phone, password, code, and only for emptiness; the first
	// empty one stops the request with its own prompt.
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

	// The three values are joined into one phone=…&verifyCode=…&password=… string and sent as the
	// single "data" parameter through addParamsRSA, then signed.
	StringBuilder sb = new StringBuilder();
	sb.append("phone=").append(phone).append("&verifyCode=").append(code)
		.append("&password=").append(pwd);

	RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
		NetURL.URL_PASSWORD_FORGET);
	bulider.addParamsRSA("data", sb.toString());
	bulider.addSign();

	ResponseData request = bulider.syncRequest();
	request.flag = 2;
	requestID = DataLoader.getInstance().loadData(this, request);
    }

    /**
     * 获取验证码
     */
    public void getVerifycode() {
	String phone = et_login_phone.getText().toString();
	if (StringUtil.isEmpty(phone)) {
	    CustomToast.show(getString(R.string.login_phone), Toast.LENGTH_SHORT);
	    return;
	}
	RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
		NetURL.URL_USER_VERIFYCODE);
	bulider.addParams("phone", phone);

	// The stored LANGUAGE_MODE setting wins, falling back to the system language; "bo" sends lang
	// 1, anything else 0.
	String language = SharedPreferenceUtil.getInstance().getString(
		"LANGUAGE_MODE",
		FontUtils.getSystemCurrentLanguage());

	if ("bo".equals(language)) {
	    bulider.addParams("lang", 1);
	} else {
	    bulider.addParams("lang", 0);
	}

	ResponseData request = bulider.syncRequest();
	request.flag = 1;
	requestID = DataLoader.getInstance().loadData(this, request);
    }

    @Override
    public void preExecute(ResponseData request) {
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
	// Any flag other than 1 is treated as the reset succeeding.
	if (request.flag == 1) {
	    btn_get_code.setEnabled(false);
	    btn_get_code.setBackgroundColor(0xFF5E5E5E);
	    mCountDownTimer.start();

	} else {
	    CustomToast.show(getString(R.string.successful_operation),
		    Toast.LENGTH_SHORT);
	    // The countdown is stopped before finishing so its ticks no longer update the button of a
	    // closed screen.
	    mCountDownTimer.cancel();
	    finish();
	}
    }

    @Override
    public void notifyError(ResponseData request, ResponseData response,
	    Exception e) {
	removeProgressDialog();
	String error = "";
	// The error text comes from a connection failure first, then from the server's data, then from
	// a generic message.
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
