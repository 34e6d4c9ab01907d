/*
 * Shows the user's messages in a pull-to-refresh list loaded page by page by offset. loadArticle
 * sends a request with flag 1 for a refresh or 2 for the next page, and notifyMessage replaces or
 * extends the list by that flag, then allows pulling up only while fewer items are held than the
 * server's count. On the first refresh that returns messages, the first item's id is saved in
 * shared preferences under FIRST_LOADMESSAGE_ID.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.MessageBean;
import com.dravodor.xbl.ui.adapter.MessageListAdapter;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class ActMyMessage extends BaseActivity implements DataCallback,
		PullToRefreshBase.OnRefreshListener2<ListView>, DialogInterface.OnCancelListener {

	private PullToRefreshListView listView;
	private MessageListAdapter mAdapter;
	private List<MessageBean> mBean = new ArrayList<MessageBean>();
	/**
	 * Preference key; once a nonzero id is stored here it is never overwritten by this class.
	 */
	public static final String FIRST_LOADMESSAGE_ID = "FIRST_LOADMESSAGE_ID";
	public static final String UNREAD_MESSAGE = "UNREAD_MESSAGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_my_message);

		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.message_title);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
	}

	@Override
	protected void initParams() {
		super.initParams();
		mAdapter = new MessageListAdapter(this, mBean);

		listView.setAdapter(mAdapter);
		// The initial load is a refresh, which may be answered from cache first.
		loadArticle(false);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnRefreshListener(this);
		tv_left_title_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		}
	}

	// 加载消息
	public void loadArticle(boolean isMore) {
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_MY_MESSAGE);
		ResponseData request = bulider.syncRequest();
		if (isMore) {
			// Offset paging, e.g. 15 messages held means the next page starts at 15.
			bulider.addParamsPgae(mBean.size());

			request.flag = 2; // 加载更多
		} else {
			// Unlike the favorites screen, a refresh keeps the old list visible and shows no
			// progress dialog until the reply replaces it.
			bulider.addParamsPgae(0);

			request.flag = 1; // 刷新
		}
		request.type = InfoType.GET_REQUEST.toString();
		if (!isMore) {
			requestID = DataLoader.getInstance().loadData(this, request,
					DataLoadType.FROM_CACHE_LAZY_NET);
		} else {
			requestID = DataLoader.getInstance().loadData(this, request);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancels only the request whose id was stored last, then closes the dialog.
		DataLoader.getInstance().clearRequest(requestID);

		removeProgressDialog();
	}

	@Override
	public void preExecute(ResponseData request) {
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)
			throws Exception {
		removeProgressDialog();
		// Closes the pull indicator before branching so any successful reply ends the refresh.
		listView.onRefreshComplete();
		// 加载消息成功
		if (request.flag == 1) {
			mBean.clear();
			List<MessageBean> temp = JSON.parseArray(response.data.toString(),
					MessageBean.class);
			mBean.addAll(temp);
			listView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

			// Example: count 30 with 30 held leaves pull-down only; with 10 held, pulling up
			// fetches more.
			if (mBean.size() >= response.count) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			//记录第一条消息，用做标记用,第一次加载的时候需要将第一条数据记录
			long firstID = SharedPreferenceUtil.getInstance().getLong(FIRST_LOADMESSAGE_ID, 0);
			if(firstID == 0 && mBean.size() >0){
				SharedPreferenceUtil.getInstance().setLong(FIRST_LOADMESSAGE_ID, temp.get(0).id);
			}
		} else if (request.flag == 2) {
			List<MessageBean> temp = JSON.parseArray(response.data.toString(),
					MessageBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();

			if (mBean.size() >= response.count) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response,
			Exception e) {
		removeProgressDialog();
		listView.onRefreshComplete();
		// A connection failure gets the network message; otherwise the server's data text if
		// present, else a generic message.
		CustomToast.show(
				(e != null && (e instanceof ConnectException)) ? getString(R.string.dialog_tip_net_error)
						: (response != null && response.data != null ? response.data.toString()
								: getString(R.string.dialog_tip_null_error)),Toast.LENGTH_LONG);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadArticle(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up appends the next page using the current list size as offset.
		loadArticle(true);
	}
}
