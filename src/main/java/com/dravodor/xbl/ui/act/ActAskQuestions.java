/*
 * Collects a question title and body, posts them to the feedback URL with "0" appended, and closes
 * the screen once the server answers successfully. onCreate wires views, params and listeners in
 * order. submit validates the input, shows a progress dialog and hands the request to DataLoader,
 * storing the returned requestID. The dialog is removed by the DataCallback methods notifyMessage
 * and notifyError, or by onCancel, which uses requestID to clear the pending request.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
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
 * @ClassName: ActAskQuestions
 * @Description: 提问页面
 */
public class ActAskQuestions extends BaseActivity implements DataCallback,OnCancelListener {

	private Button btn_submit;
	private EditText et_title;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_ask_questions);
		initViews();
		initParams();
		initListeners();
	}

	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.life_i_ask_questions);
		et_title=(EditText) this.findViewById(R.id.et_title);
		et_content=(EditText) this.findViewById(R.id.et_content);
		btn_submit=(Button) this.findViewById(R.id.btn_submit);
	}

	protected void initParams() {
		super.initParams();

	}

	protected void initListeners() {
		super.initListeners();
		tv_left_title_layout.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		case R.id.btn_submit:
			submit();
			break;
		}
	}

	public void submit() {
		String content=et_content.getText().toString().trim();
		String title=et_title.getText().toString().trim();
		// The title is checked before the content, so with both blank only the title message
		// appears. Because of the trim, whitespace-only input counts as empty.
		if(StringUtil.isEmpty(title)){
			CustomToast.show(getString(R.string.life_title_empty), 0);
		}else if(StringUtil.isEmpty(content)){
			CustomToast.show(getString(R.string.life_content_empty), 0);
		}else{
			// The progress dialog is shown before the request is built, so it is visible for the
			// whole load; the callbacks below are what remove it.
			showProgressDialog(this);
			RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_FEEDBACK + "0");
			bulider.addParams("title", title);
			bulider.addParams("content", content);
			ResponseData request = bulider.syncRequest();
			requestID = DataLoader.getInstance().loadData(this, request);
			// The analytics event is recorded when the request is sent, not when it succeeds.
			AVAnalytics.onEvent(this, "问答点击", "新增提问数");
		}
	}

	@Override
	public void preExecute(ResponseData request) {
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)throws Exception {
		removeProgressDialog();
		// The success toast and finish happen whatever the response body holds.
		CustomToast.show(getText(R.string.life_submit_succ), 0);
		finish();
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response, Exception e) {
		removeProgressDialog();
		// A ConnectException gives the network-error text. Otherwise the server's data is shown as
		// text if present, and failing that the generic error text.
		CustomToast.show(e!=null && e instanceof ConnectException ?
				getString(R.string.dialog_tip_net_error):response != null && response.data!=null?response.data.toString():
					getString(R.string.dialog_tip_null_error), Toast.LENGTH_LONG);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Fires when the progress dialog is cancelled: the pending request is cleared by its
		// stored ID and the dialog removed.
		DataLoader.getInstance().clearRequest(requestID);
		removeProgressDialog();
	}
}
