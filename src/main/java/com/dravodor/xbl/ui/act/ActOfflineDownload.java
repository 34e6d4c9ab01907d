/*
 * Manages a list of articles kept for offline reading, stored in preferences under
 * "OFFLINE_DOWNLOAD" plus the current language. On start, getCache fills the list from that entry.
 * Tab 1 downloads a fresh list, and notifyMessage replaces the shown items and persists them
 * through saveData. Tab 2 and a long press ask for confirmation, then deletaCache clears
 * everything (null) or removes one item and rewrites the entry. Tapping an item opens a detail
 * screen chosen by the item's type.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ArticleDetailsBean;
import com.dravodor.xbl.ui.adapter.OffineDownloadAdapter;
import com.dravodor.xbl.ui.dialog.CustomDialogUtil;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ActOfflineDownload extends BaseActivity implements DataCallback,PullToRefreshBase.OnRefreshListener2<ListView>,DialogInterface.OnCancelListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	//模块内的对象
	private PullToRefreshListView listView ;
	private OffineDownloadAdapter mAdapter;
	/**
	 * Single source for the adapter, the count header and the JSON written to the cache.
	 */
	private List<ArticleDetailsBean> mBean = new ArrayList<ArticleDetailsBean>();
	/**
	 * Shared confirmation dialog whose button listener is replaced on each showAlertDialog call,
	 * so the latest item is the one acted on.
	 */
	private CustomDialogUtil mTip;

	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_search_results;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_offline_download);
		initViews();
		initParams();
		initListeners();
	}
	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.user_offline_download);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_search_results = (TextView) findViewById(R.id.tv_search_results);
		
	}
	@Override
	protected void initParams() {
		super.initParams();
		mTip = new CustomDialogUtil(this);
		mAdapter = new OffineDownloadAdapter(this, mBean);
		listView.setAdapter(mAdapter);
		// Pulling is turned off, which is why the refresh callbacks at the end do nothing.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Must run after the adapter exists, because getCache calls mAdapter.notifyDataSetChanged.
		getCache();
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnRefreshListener(this);
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		tv_left_title_layout.setOnClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		case R.id.tv_tab1:
			loadData();
			AVAnalytics.onEvent(ActOfflineDownload.this, "离线下载点击数");
			break;
		case R.id.tv_tab2:
			// Clear-all is offered only when there are items. Passing null tells deletaCache to
			// remove everything.
			if(mBean!=null && !mBean.isEmpty()) {
				showAlertDialog(null);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 加载网络数据
	 */

	public void loadData() {
		showProgressDialog(this);
		RequestBeanBuilder bulider =  RequestBeanBuilder.create(true, NetURL.URL_DOWNLOAD);
		// Uses the same language lookup as the cache methods, so the download is stored under the
		// matching key.
		String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE", getSystemCurrentLocale().getLanguage());
		if("bo".equals(language)) {
			bulider.addParams("lang", 1);
		}else {
			bulider.addParams("lang", 0);
		}
		ResponseData request = bulider.syncRequest();
		// Flag 1 is the only case notifyMessage acts on.
		request.flag = 1;
		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request);
	}
	
	public void getCache() {
		// Any read or parse failure is swallowed, leaving the list empty and the header unchanged.
		try {
			String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE", getSystemCurrentLocale().getLanguage());
			// With language "bo", the key becomes "OFFLINE_DOWNLOADbo".
			String data = SharedPreferenceUtil.getInstance().getString("OFFLINE_DOWNLOAD"+language,null);
			
			if(StringUtil.isNotEmpty(data)){
				List<ArticleDetailsBean> list = JSON.parseArray(data, ArticleDetailsBean.class);
				mBean.addAll(list);
				mAdapter.notifyDataSetChanged();
				String html = getText(R.string.user_offline_count1)+"<font color='#2b61c0'>"+mBean.size()+"</font>"+getText(R.string.user_offline_count2);
				tv_search_results.setText(Html.fromHtml(html));
			}
		} catch (Exception e) {}
	}
	
	public void saveData() {
		// An empty list is reported as a failure without writing, so the previous cache is kept.
		if(mBean==null || mBean.isEmpty()) {
			CustomToast.show(getText(R.string.user_offline_fail), 0);
		}else {
			String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE", getSystemCurrentLocale().getLanguage());
			// The whole list is written as one JSON array, and the boolean result picks the toast.
			boolean data = SharedPreferenceUtil.getInstance().setString("OFFLINE_DOWNLOAD"+language, JSON.toJSONString(mBean));
			if(data){
				CustomToast.show(getText(R.string.user_offline_suc), 0);
			}else{
				CustomToast.show(getText(R.string.user_offline_fail), 0);
			}
		}
	}
	public void deletaCache(ArticleDetailsBean postin) {
		String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE", getSystemCurrentLocale().getLanguage());
		// For null, the entry is set to an empty string, which getCache's isNotEmpty check skips,
		// so nothing is restored later.
		if(postin==null) {
			mBean.clear();
			mAdapter.notifyDataSetChanged();
			tv_search_results.setText(Html.fromHtml(getText(R.string.user_offline_count1)+"<font color='#2b61c0'>0</font>"+getText(R.string.user_offline_count2)));
			SharedPreferenceUtil.getInstance().setString("OFFLINE_DOWNLOAD"+language, "");
		}else {
			// Removes the chosen item and rewrites the cache with what remains. For example, 5
			// items minus one gives a header of 4 and a 4-element array.
			mBean.remove(postin);
			mAdapter.notifyDataSetChanged();
			String html = getText(R.string.user_offline_count1)+"<font color='#2b61c0'>"+(mBean.size())+"</font>"+getText(R.string.user_offline_count2);
			tv_search_results.setText(Html.fromHtml(html));
			
			boolean isSucc = SharedPreferenceUtil.getInstance().setString("OFFLINE_DOWNLOAD"+language, JSON.toJSONString(mBean));
			if(isSucc) {
				CustomToast.show(getText(R.string.user_delete_succ), 0);
			}else {
				CustomToast.show(getText(R.string.user_delete_fail), 0);
			}
		}
	}
	/**
	 * p is final so the anonymous listener can use it. The right button deletes and the left
	 * button only closes the dialog.
	 */
	public void showAlertDialog(final ArticleDetailsBean p) {
		mTip.setBtnText(getString(R.string.dialog_cancel),getString(R.string.dialog_confirm));
		mTip.show(getString(R.string.favorite_remove));
		mTip.setListeners(new CustomDialogUtil.onCallBackListener() {
			@Override
			public void rightBtn(CustomDialogUtil dialog) {
				deletaCache(p);
				dialog.dismiss();
			}
			@Override
			public void leftBtn(CustomDialogUtil dialog) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 对话框的取消监听器
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		DataLoader.getInstance().clearRequest(requestID);
		removeProgressDialog();
	}


	@Override
	public void preExecute(ResponseData request) {}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response) throws Exception{
		//在加载数据无误的情况下进行的操作
		removeProgressDialog();
		listView.onRefreshComplete();
		// Any other flag leaves the list untouched.
		if(request.flag==1){
			mBean.clear();
			List<ArticleDetailsBean> temp = JSON.parseArray(response.data.toString(),ArticleDetailsBean.class);
			mBean.addAll(temp);
			listView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// temp.size() equals mBean.size() here, since the list was cleared before addAll.
			String html = getText(R.string.user_offline_count1)+"<font color='#2b61c0'>"+temp.size()+"</font>"+getText(R.string.user_offline_count2);
			tv_search_results.setText(Html.fromHtml(html));
			// A successful download immediately overwrites the cached list for the current
			// language.
			saveData();
		}
		
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response, Exception e) {
		removeProgressDialog();
		listView.onRefreshComplete();
		
		String msg = null;
		// Same message order as the search screen: network error, then server text, then a generic
		// message.
		if (e != null && e instanceof ConnectException) {
			msg = getString(R.string.dialog_tip_net_error);
		} else if (response != null && response.data != null) {
			msg = response.data.toString();
		} else {
			msg = getString(R.string.dialog_tip_null_error);
		}
		CustomToast.show(msg, 1);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// Errors from the cast or lookup are ignored. The method always returns true, so a
			// long press is consumed.
			ArticleDetailsBean item = (ArticleDetailsBean) ((Adapter) arg0.getAdapter()).getItem(arg2);
			showAlertDialog(item);
		} catch (Exception e) {}
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			ArticleDetailsBean temp = (ArticleDetailsBean) ((Adapter) arg0.getAdapter()).getItem(arg2);
			Intent intent = null;
			// "IMAGES" and "VIDEO" pick their own screens. Any other type, including null, falls
			// through to NewsDetailActivity.
			if("IMAGES".equals(temp.type)){
				intent = new Intent(this, ActImageNews.class);
			}else if("VIDEO".equals(temp.type)){
				intent = new Intent(this, ActVideoNewsDetails.class);
				
			}else{
				intent = new Intent(this, NewsDetailActivity.class);
			}
			
			// The item travels as a JSON string, with the screen title and "isComplete" set to
			// true.
			intent.putExtra("json", JSON.toJSONString(temp));
			intent.putExtra("title", getString(R.string.user_offline_download));
			intent.putExtra("isComplete", true);
			startActivity(intent);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
