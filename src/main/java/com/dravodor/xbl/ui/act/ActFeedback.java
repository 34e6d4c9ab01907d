/*
 * Sends one free-text feedback message to the server and reports the result in a toast, leaving
 * the screen open afterwards. onCreate sets the keyboard mode first, then wires views, params and
 * listeners in order. The progress dialog appears in preExecute, when DataLoader starts the
 * request. It is removed in notifyMessage, notifyError or onCancel, and onCancel also clears the
 * request stored under requestID.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;

/**
 * @ClassName: ActFeedback
 * @Description: 反馈
 */
public class ActFeedback extends BaseActivity implements DataCallback,
	OnCancelListener {

    private EditText feedback_content;
    private Button feedback_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 软件盘不会遮挡输入框
	setContentView(R.layout.ui_feedback);
	initViews();
	initParams();
	initListeners();
    }


    @Override
    protected void initViews() {
	super.initViews();
	feedback_content = (EditText) this.findViewById(R.id.feedback_content);
	feedback_btn = (Button) this.findViewById(R.id.feedback_btn);

    }


    @Override
    protected void dealIntent() {
	super.dealIntent();
    }


    @Override
    protected void initParams() {
	super.initParams();
	dealIntent();
	tv_center_title.setText(getString(R.string.feedback_title));
    }


    @Override
    protected void initListeners() {
	super.initListeners();
	// The back control here is iv_left_title, and onClick matches on that same id.
	iv_left_title.setOnClickListener(this);
	feedback_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
	    case R.id.iv_left_title:
		finish();
		break;
	    case R.id.feedback_btn:
		// Whitespace-only text counts as empty; it shows the error toast and sends nothing.
		String content = feedback_content.getText().toString().trim();
		if(StringUtil.isEmpty(content)) {
		    CustomToast.show(getString(R.string.feedback_conten_error), Toast.LENGTH_LONG);
		    return;
		} else {
		    loadData(content);
		}
		break;
	}
    }


    public void loadData(String content) {
	RequestBeanBuilder bulider = RequestBeanBuilder.create(true,NetURL.URL_SET_FEEDBACK);
	bulider.addParams("content", content);
	ResponseData request = bulider.syncRequest();
	// Flag 1 is set on the request, but none of the callbacks in this class read it.
	request.flag=1;
	requestID = DataLoader.getInstance().loadData(this, request);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
	DataLoader.getInstance().clearRequest(requestID);
	removeProgressDialog();
    }


    @Override
    public void preExecute(ResponseData request) {
	// The dialog appears only once DataLoader reports the request starting, not when the button is
	// pressed.
	showProgressDialog(this);
    }


    @Override
    public void notifyMessage(ResponseData request, ResponseData response) throws Exception {
	removeProgressDialog();
	// The input is not cleared and the screen stays open after success, so pressing send again
	// posts the same text again.
	CustomToast.show(getString(R.string.feedback_suc), Toast.LENGTH_LONG);
    }


    @Override
    public void notifyError(ResponseData request, ResponseData response, Exception e) {
	removeProgressDialog();
	// A ConnectException shows the network-error text. Otherwise the server's data is shown if
	// present, and failing that the generic error text.
	CustomToast.show(e!=null && e instanceof ConnectException ?
		getString(R.string.dialog_tip_net_error):response != null && response.data!=null?response.data.toString():
		    getString(R.string.dialog_tip_null_error), Toast.LENGTH_LONG);
    }

}
