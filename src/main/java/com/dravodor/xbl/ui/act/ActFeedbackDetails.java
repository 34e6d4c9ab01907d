/*
 * Shows one question with its paged answer list and lets a logged-in user post an answer or reply
 * to a listed one. onCreate runs initViews before initParams, because dealIntent and setAdapter
 * use the views it finds. initParams fills the header from the "json" intent extra, then starts a
 * detail request and a first answer page. Each request carries a flag (1 detail, 2 first page, 3
 * next page, 4 posted answer), and notifyMessage branches on it. mBean backs the adapter, mId
 * picks the question in every URL, and the three reply fields set by a list tap go out with the
 * next answer.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVAnalytics;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.FilterWordUtil;
import com.bramezo.util.PleaseLogin;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.AnswersList;
import com.dravodor.xbl.net.bean.FeedbackLatestBean;
import com.dravodor.xbl.ui.adapter.FeedbackDetailsAdapter;
import com.dravodor.xbl.ui.dialog.ShareDialog;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * 修行问答详情页
 * 
 */
public class ActFeedbackDetails extends BaseActivity implements DataCallback,
		DialogInterface.OnCancelListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
		AdapterView.OnItemClickListener {

	private PullToRefreshScrollView scroll_view;
	private ImageView iv_photo;
	private ImageView iv_share;
	private TextView tv_name;
	private TextView tv_createTime;
	private TextView tv_ask;
	private TextView tv_content;
	private TextView tv_replynum;


	private ListView listView;
	private EditText et_isay;
	private Button btn_send;

	private ShareDialog mShare;

	/**
	 * Backing list shared with mAdapter; it is changed in place and followed by
	 * notifyDataSetChanged, so the adapter keeps seeing the same list object.
	 */
	private List<AnswersList> mBean = new ArrayList<AnswersList>();
                              
	private FeedbackDetailsAdapter mAdapter;

	/**
	 * Taken from the intent JSON in dealIntent; if parsing fails it stays 0 and the requests still
	 * append 0 to their URLs.
	 */
	private long mId; // 问答Id
	/**
	 * This field, refId and atUserName are set or reset only in onItemClick; before any tap they
	 * are null and are sent that way.
	 */
	private Object atUserId;// 当前回复用户id
	private Object refId;// 回复的回复Id
	private String atUserName;// 回复 的昵称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_feedback_details);
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.life_ask_question_details);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_ask = (TextView) findViewById(R.id.tv_ask);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);

		scroll_view = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
		listView = (ListView) findViewById(R.id.listView);
		tv_replynum = (TextView) findViewById(R.id.tv_replynum);
		findViewById(R.id.iv_shoucang).setVisibility(View.GONE);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setBackgroundResource(R.drawable.common_btn_blue_bg);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		et_isay = (EditText) findViewById(R.id.et_isay);
		findViewById(R.id.ly_comment).setVisibility(View.VISIBLE);
		btn_send.setText(getText(R.string.huida));

	}

	@Override
	protected void dealIntent() {
		super.dealIntent();
		// Any failure here, such as a missing extra or bad JSON, is swallowed, leaving the header
		// empty until the flag 1 response fills it.
		try {
			FeedbackLatestBean temp = JSON.parseObject(getIntent()
					.getStringExtra("json"), FeedbackLatestBean.class);
			this.mId = temp.id;
			tv_name.setText(temp.nickName);
			tv_createTime.setText(temp.createTime);
			tv_ask.setText(temp.title);
			tv_content.setText(temp.content);
			// The count text is the number followed by the answers label inside a colored font
			// tag, rendered as styled text by Html.fromHtml.
			String html = StringUtil.doEmpty((temp.replynum + ""), "0")
					+ "<font color= #907945>"
					+ getText(R.string.life_details_num_answers) + "</font>";
			tv_replynum.setText(Html.fromHtml(html));
			Glide.with(this).load(temp.avatar).centerCrop()
					.placeholder(R.drawable.wenda_user_moren).crossFade()
					.into(iv_photo);
		} catch (Exception e) {
		}

	}

	@Override
	protected void initParams() {
		super.initParams();
		// dealIntent must run before the loads below because it sets mId, which both request URLs
		// end with.
		dealIntent();
		mShare = new ShareDialog(this);
		mAdapter = new FeedbackDetailsAdapter(this, mBean);
		listView.setAdapter(mAdapter);
		// Both loads assign requestID, so only the second request can be cancelled through
		// onCancel.
		loadFeedbackDetail();
		loadFeedbackAnswers(false);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		tv_left_title_layout.setOnClickListener(this);
		scroll_view.setOnRefreshListener(this);
		btn_send.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		case R.id.iv_share:
			mShare.setTitle(tv_center_title.getText().toString());
			mShare.show();
			break;
		case R.id.btn_send:
			// Posting needs a session; without one the login prompt is shown and nothing is sent.
			if (!SessionContext.isLogin()) {
				PleaseLogin.loginTip(this);
				return;
			}
			addComments(mId);
			break;
		}
	}

	/**
	 * 增加回答数
	 * 
	 * @param id
	 */
	public void addComments(long id) {
		String content = et_isay.getText().toString().trim();
		if (StringUtil.isEmpty(content)) {
			CustomToast.show(getString(R.string.life_content_empty),
					Toast.LENGTH_SHORT);
			return;
		}
		// Sensitive words are replaced before sending, and this filtered text is also what appears
		// in the list after success.
		content = FilterWordUtil.replaceFilterWords(content);
		showProgressDialog(this);
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_FEEDBACK + id);
		bulider.addParams("title", tv_ask.getText().toString());
		bulider.addParams("content", content);
		bulider.addParams("refId", refId);
		bulider.addParams("atUserId", atUserId);
		ResponseData request = bulider.syncRequest();
		// extraStr carries the sent text so the flag 4 branch can show the new answer without
		// reloading the list.
		request.flag = 4;
		request.extraStr = content;
		requestID = DataLoader.getInstance().loadData(this, request);
		AVAnalytics.onEvent(this, "问答点击", "新增回答数");
	}

	/**
	 * 获取提问基本详情
	 */
	public void loadFeedbackDetail() {
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_FEEDBACK_DETAIL + mId);
		ResponseData request = bulider.syncRequest();
		request.flag = 1;
		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request);
	}

	/**
	 * 获取提问回复列表
	 * 
	 * @param isMore
	 */
	public void loadFeedbackAnswers(boolean isMore) {
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_FEEDBACK_ANSWERS + mId);
		ResponseData request = bulider.syncRequest();

		// Loading more passes the current item count as the page value, so with 20 answers loaded
		// the next request asks from 20; a fresh load clears the list and passes 0.
		if (isMore) {
			bulider.addParamsPgae(mBean.size());
			request.flag = 3;
		} else {
			mBean.clear();
			mAdapter.notifyDataSetChanged();
			showProgressDialog(this);
			bulider.addParamsPgae(0);
			request.flag = 2;
		}

		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request);
	}

	@Override
	public void preExecute(ResponseData request) {
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)
			throws Exception {
		// Every response closes the progress dialog and ends any pull animation, whichever request
		// it answers.
		removeProgressDialog();
		scroll_view.onRefreshComplete();
		// The detail response overwrites the header fields set from the intent; the reply count
		// label is left unchanged.
		if (request.flag == 1) {
			FeedbackLatestBean temp = JSON.parseObject(
					response.data.toString(), FeedbackLatestBean.class);
			if (temp == null) {
				return;
			}
			tv_name.setText(temp.nickName);
			tv_createTime.setText(temp.createTime);
			tv_ask.setText(temp.title);
			tv_content.setText(temp.content);
			Glide.with(this).load(temp.avatar).centerCrop()
					.placeholder(R.drawable.wenda_user_moren).crossFade()
					.into(iv_photo);
			return;
		} else if (request.flag == 2) {
			mBean.clear();
			List<AnswersList> temp = JSON.parseArray(response.data.toString(),
					AnswersList.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();

			// When everything is loaded, only pull-down stays enabled; e.g. 20 loaded of 35 total
			// keeps BOTH, so pulling up fetches more.
			if (mBean.size() >= response.count) {
				scroll_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				scroll_view.setMode(PullToRefreshBase.Mode.BOTH);
			}

			String html = StringUtil.doEmpty((response.count + ""), "0")
					+ "<font color= #907945>"
					+ getText(R.string.life_details_num_answers) + "</font>";
			tv_replynum.setText(Html.fromHtml(html));

		} else if (request.flag == 3) {
			List<AnswersList> temp = JSON.parseArray(response.data.toString(),
					AnswersList.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
			if (mBean.size() >= response.count) {
				scroll_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				scroll_view.setMode(PullToRefreshBase.Mode.BOTH);
			}
			return;
		} else if (request.flag == 4) {
			// The new answer is built locally from the session user and put at the top, and the
			// shown count is recomputed from mBean.size().
			AnswersList cb = new AnswersList();
			cb.content = request.extraStr;
			cb.createTime = getString(R.string.comment_just);
			if (atUserName == null) {
				cb.nickName = SessionContext.getUserInfo().user.username;
			} else {
				cb.atNickName = atUserName;
			}
			cb.avatar = SessionContext.getUserInfo().user.avatar;
			cb.nickName = SessionContext.getUserInfo().user.nickName;
			cb.userId = SessionContext.getUserInfo().user.id;
			mBean.add(0, cb);
			mAdapter.notifyDataSetChanged();
			et_isay.setText("");
			String html = StringUtil
					.doEmpty((mBean.size() + ""), "0")
					+ "<font color= #907945>"
					+ getText(R.string.life_details_num_answers) + "</font>";
			tv_replynum.setText(Html.fromHtml(html));
			CustomToast.show(getText(R.string.comments_suss), 0);
			return;
		}

	}

	@Override
	public void notifyError(ResponseData request, ResponseData response,
			Exception e) {
		removeProgressDialog();
		scroll_view.onRefreshComplete();

		String error = "";
		// The error text comes from a connection failure first, then from the server's data, then
		// from a generic message.
		if (e != null && e instanceof ConnectException) {
			error = getString(R.string.dialog_tip_net_error);
		} else if (response != null && response.data != null) {
			error = response.data.toString();
		} else {
			error = getString(R.string.dialog_tip_null_error);
		}
		CustomToast.show(error, Toast.LENGTH_LONG);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog drops the last started request by its id.
		DataLoader.getInstance().clearRequest(requestID);
		removeProgressDialog();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadFeedbackAnswers(false);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadFeedbackAnswers(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping someone else's answer makes the next answer a reply to that user; tapping your
		// own resets the targets to "" and clears atUserName.
		try {
			AnswersList answer = (AnswersList) parent.getAdapter().getItem(position);
			if (answer.userId != SessionContext.getUserInfo().user.id) {
				et_isay.setHint(getText(R.string.comments_reply) + answer.nickName);
				atUserId = answer.userId;
				refId = answer.userId;
				atUserName = answer.nickName;
			} else {
				et_isay.setHint(getText(R.string.sysndgdzjf));
				atUserId = "";
				refId = "";
				atUserName = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
