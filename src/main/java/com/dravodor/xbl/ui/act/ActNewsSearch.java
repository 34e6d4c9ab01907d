/*
 * Runs a keyword article search and shows the results in a pull-to-refresh list. A search action
 * on the keyboard stores the trimmed keyword and calls loadSearch(false). Pulling down repeats the
 * search from offset 0, and pulling up asks for more from the current list size. Replies arrive in
 * notifyMessage, where request.flag decides whether the list is replaced (1) or extended (2). The
 * list mode is then set by comparing the loaded count with response.count.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.FontUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ArticleListBean;
import com.dravodor.xbl.ui.adapter.NewsSearchAdapter;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description ：新闻搜索
 */
public class ActNewsSearch extends BaseActivity implements DataCallback,PullToRefreshBase.OnRefreshListener2<ListView>,DialogInterface.OnCancelListener,TextView.OnEditorActionListener {

	//模块内的对象
	private PullToRefreshListView listView ;
	private NewsSearchAdapter mAdapter;
	/**
	 * The same list is given to the adapter in initParams and is changed in place later. Its size
	 * is also the paging offset for pull-up loads.
	 */
	private List<ArticleListBean> mBean = new ArrayList<ArticleListBean>();

	private EditText et_search;
	private TextView tv_search_results;
	
	
	/**
	 * Set only by a non-empty search action and reused by every later loadSearch, including pull
	 * refreshes. It also feeds the result header.
	 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_news_search);
		// Runs in this order because initParams and initListeners use the views that initViews
		// looks up.
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.home_new_search);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search_results = (TextView) findViewById(R.id.tv_search_results);
	}

	@Override
	protected void initParams() {
		super.initParams();
		mAdapter = new NewsSearchAdapter(this, mBean);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnRefreshListener(this);
		tv_left_title_layout.setOnClickListener(this);
		et_search.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;

		default:
			break;
		}
	}
	

	/**
	 * 加载网络数据
	 */

	public void loadSearch(boolean isMore) {
		String url=""+NetURL.URL_ARTICLE_SEARCH;
		RequestBeanBuilder bulider =  RequestBeanBuilder.create(true, url);
		// Uses the stored "LANGUAGE_MODE" and falls back to the system locale language. Only "bo"
		// sends lang 1; any other value sends 0.
		String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE", this.getSystemCurrentLocale().getLanguage());
		if("bo".equals(language)) {
			bulider.addParams("lang", 1);
		}else {
			bulider.addParams("lang", 0);
		}
		// With 20 items loaded, a pull-up sends offset 20, while a fresh search or a pull-down
		// sends 0.
		if(isMore){
			bulider.addParamsPgae(mBean.size());
		}else{
			bulider.addParamsPgae(0);
		}
		bulider.addParams("keyword", keyword);
		ResponseData request = bulider.syncRequest();
		// notifyMessage reads this flag back from the request: 1 replaces the list and 2 appends
		// to it.
		request.flag = isMore?2:1;
		request.type = InfoType.POST_REQUEST.toString();
		// Kept so onCancel can drop this pending request.
		requestID = DataLoader.getInstance().loadData(this, request);
		AVAnalytics.onEvent(this, "搜索词", keyword);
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
		// Called on both the success and error paths so the refresh indicator always stops.
		listView.onRefreshComplete();
		if(request.flag==1){
			mBean.clear();
			List<ArticleListBean> temp = JSON.parseArray(response.data.toString(),ArticleListBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
			// The header is rebuilt only on a fresh search. The keyword is HTML-encoded so
			// characters such as < in the query are not parsed as markup by Html.fromHtml.
			if(keyword!=null) {
				String html = "";
				if(FontUtils.isUseBoLang()) {
					html = "<font color='#2b61c0'>"+TextUtils.htmlEncode(keyword)+"</font>དང་འབྲེལ་བའི་གསར་འགྱུར་<font color='#2b61c0'>"+response.count+"</font>རྙེད་བྱུང་།";
				}else {
					html = getText(R.string.search_num)+"<font color='#2b61c0'>"+TextUtils.htmlEncode(keyword)+"</font>"+getText(R.string.search_like)+"<font color='#2b61c0'>"+response.count+"</font>"+getText(R.string.search_strip);
				}
				tv_search_results.setText(Html.fromHtml(html));
			}
		}else{
			List<ArticleListBean> temp = JSON.parseArray(response.data.toString(),ArticleListBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}
		// If count is 45 and 45 items are loaded, only pull-down stays enabled; with 20 loaded,
		// BOTH also enables pull-up. With a count of 0 and no items, 0 >= 0 also leaves pull-down
		// only.
		if(mBean.size()>=response.count){
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response, Exception e) {
		removeProgressDialog();
		listView.onRefreshComplete();
		String msg;
		// Prefers a network message for ConnectException, then the server's data text, then a
		// generic message.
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
		loadSearch(false);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadSearch(true);
	}

	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		// Only the search action is handled. Empty input shows a tip and returns false, while a
		// real search returns true to consume the event.
		if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
			String input = et_search.getText().toString().trim();
			if(StringUtil.isEmpty(input)){
				CustomToast.show(getText(R.string.life_search_keyword_tip), 0);
			}else{
				keyword = input;
				loadSearch(false);
				MDMUtils.hideSoftInput(this);
				return true;
			}
		}
		return false;
	}
	

}
