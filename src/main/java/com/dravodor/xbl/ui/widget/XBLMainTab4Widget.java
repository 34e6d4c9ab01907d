/*
 * Shows a paged list of activities with pull-to-refresh. Pulling down reloads the first page with
 * flag 1 and a progress dialog. Pulling up asks for more items, offset by the current list size,
 * with flag 2. notifyMessage replaces or extends mBean, which the adapter shares. Then, by
 * comparing the list size with the server's total count, it enables or disables pulling up. The
 * lang parameter comes from the saved language mode and falls back to the system locale.
 */
package com.dravodor.xbl.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.ui.base.BaseLinearLayout;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ActivityBean;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.adapter.ActivityAdapter;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class XBLMainTab4Widget extends BaseLinearLayout implements 
DataCallback,PullToRefreshBase.OnRefreshListener2<ListView>,DialogInterface.OnCancelListener{
	
	private TextView tv_center_title;
	private PullToRefreshListView listView;
	/**
	 * Shared with mAdapter and changed only in place.
	 */
	private List<ActivityBean> mBean=new ArrayList<ActivityBean>();
	private ActivityAdapter mAdapter;
	
	public XBLMainTab4Widget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContentView(R.layout.ui_main_figure_view);	
		initViews();
		initParams();
		initListeners();
	}

	public XBLMainTab4Widget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XBLMainTab4Widget(Context context) {
		this(context, null);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		tv_center_title=(TextView) findViewById(R.id.tv_center_title);
		tv_center_title.setText(R.string.main_tab_figure_top_title);
		
		// Hides the left and right title sections so that only the centre title shows.
		findViewById(R.id.tv_left_title_layout).setVisibility(View.GONE);
		findViewById(R.id.tv_right_title_layout).setVisibility(View.GONE);
		listView=(PullToRefreshListView) findViewById(R.id.listView);
		
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// notifyMessage uses mAdapter, which is assigned on the next line, so the response has to
		// arrive after this method returns.
		loadData(false);
		mAdapter=new ActivityAdapter(getContext(), mBean);
		listView.setAdapter(mAdapter);
	}
	
	
	@Override
	public void onCancel(DialogInterface dialog) {
		DataLoader.getInstance().clearRequest(requestID);
		((ActMain)getContext()).removeProgressDialog();
	}

	private void loadData(boolean isMore){
		RequestBeanBuilder bulider=RequestBeanBuilder.create(true,NetURL.URL_ACTIVITY);
		// Reads the saved "LANGUAGE_MODE" value, with the system locale's language code as the
		// default.
		String language = SharedPreferenceUtil
				.getInstance()
				.getString("LANGUAGE_MODE",
						((ActMain)getContext()).getSystemCurrentLocale().getLanguage());
		// "bo" (Tibetan) selects lang=1, everything else lang=0
		if("bo".equals(language)){
			bulider.addParams("lang", 1);
		}else{
			bulider.addParams("lang", 0);
		}
		
		ResponseData request=bulider.syncRequest();
		if (isMore) {
			// Sends the number of items already shown, e.g. 20 after 20 items are listed.
			bulider.addParamsPgae(mBean.size());
			request.flag = 2;
		}else{
			((ActMain)getContext()).showProgressDialog(this);
			bulider.addParamsPgae(0);
			request.flag = 1;
		}
		request.type=InfoType.GET_REQUEST.toString();
		// The first page uses FROM_CACHE_LAZY_NET; later pages use the default loadData overload.
		if(!isMore){
			requestID = DataLoader.getInstance().loadData(this, request, DataLoadType.FROM_CACHE_LAZY_NET);
		}else{
			requestID = DataLoader.getInstance().loadData(this, request);
		}
	}
	

	@Override
	public void preExecute(ResponseData request) {
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response) throws Exception {
		((ActMain)getContext()).removeProgressDialog();
		// Ends the pull animation; notifyError does the same.
		listView.onRefreshComplete();
		if (request.flag==1) {
			// Flag 1 replaces the list and flag 2 appends to it.
			mBean.clear();
			List<ActivityBean> temp=JSON.parseArray(response.data.toString(), ActivityBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}else if(request.flag==2){
			List<ActivityBean> temp=JSON.parseArray(response.data.toString(), ActivityBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}
		// Example: with count 45, a list of 40 keeps pull-up on (BOTH), while 45 or more allows
		// only pull-down.
		if (mBean.size() >= response.count) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		
	}
	@Override
	public void notifyError(ResponseData request, ResponseData response, Exception e) {
		((ActMain)getContext()).removeProgressDialog();
		listView.onRefreshComplete();
		
		
		// Same choice as in the other tab: the network-error string for a ConnectException,
		// otherwise the response text, otherwise the generic string.
		String errorMsg = null; 
		if (e != null && e instanceof ConnectException) {
			errorMsg = getContext().getString(R.string.dialog_tip_net_error);
		} else {
			if (response != null && response.data !=null)
				errorMsg = response.data.toString();
			if (errorMsg == null)
			errorMsg = getContext().getString(R.string.dialog_tip_null_error);
		}
		
		CustomToast.show(errorMsg,1);
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down reloads from the first page.
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up appends the next batch.
		loadData(true);
	}

	

}
