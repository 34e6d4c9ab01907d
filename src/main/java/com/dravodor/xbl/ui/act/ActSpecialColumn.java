/*
 * Shows one column or topic: a header filled from a JSON item passed in the Intent, above a list
 * of that item's articles inside a pull-to-refresh scroll view. The article request URL ends with
 * the item's id, so dealIntent must run before loadArticle. A fresh load (flag 1) replaces the
 * list and writes the total count into both header variants, while a further load appends the next
 * page. After each reply, the scroll view offers pull-up only while fewer rows are held than the
 * server's total.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.FontUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ArticleListBean;
import com.dravodor.xbl.ui.adapter.ArticleListAdapter;
import com.dravodor.xbl.ui.widget.Utility;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ActSpecialColumn extends BaseActivity implements
		OnRefreshListener2<ScrollView>, DataCallback, OnCancelListener {
	private LinearLayout layout_view1;
	private LinearLayout layout_view2;
	
	private ListView listView;
	private ArticleListAdapter mAdapter;
	/**
	 * Shared with mAdapter; each change is followed by notifyDataSetChanged.
	 */
	private List<ArticleListBean> mBean = new ArrayList<ArticleListBean>();
	public PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * Id of the item from the Intent's json extra, appended to the topic URL by loadArticle; it
	 * keeps 0 if the item can't be read.
	 */
	private long mId;
	
	private ImageView imageview;
	private TextView tv_title;
	private TextView tv_summary;
	
	private TextView tv_person;
	private TextView tv_date;
	
	private ImageView topImageView;
	private TextView tv_top_title;
	private TextView tv_top_summary;
	
	private TextView tv_top_count;
	private TextView tv_person_count;
	
	/**
	 * Value of the ITEMTYPE extra: TOPIC selects the layout_view2 header, and any other value
	 * selects the layout_view1 header.
	 */
	private String itemType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_special_column);
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Placeholder title; dealIntent replaces it with the title extra when initParams runs.
		tv_center_title.setText(R.string.life_questions_search);
		listView = (ListView) findViewById(R.id.listView);
		imageview = (ImageView) findViewById(R.id.imageview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_summary = (TextView) findViewById(R.id.tv_summary);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_date = (TextView) findViewById(R.id.tv_date);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
		topImageView = (ImageView) findViewById(R.id.topImageView);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_summary = (TextView) findViewById(R.id.tv_top_summary);
		layout_view1 = (LinearLayout) findViewById(R.id.layout_view1);
		layout_view2 = (LinearLayout) findViewById(R.id.layout_view2);
		tv_top_count = (TextView) findViewById(R.id.tv_top_count);
		tv_person_count = (TextView) findViewById(R.id.tv_person_count);
	}
	
	@Override
	protected void dealIntent() {
		super.dealIntent();
		// Any failure here is swallowed. mId is set before the ITEMTYPE check, so a missing
		// ITEMTYPE extra, which makes equals throw, leaves the header unfilled but the list still
		// loadable. If the json extra yields no object, reading data.id throws first and mId stays
		// 0.
		try {
			Intent intent = getIntent();
			ArticleListBean data = JSON.parseObject(intent.getStringExtra("json"), ArticleListBean.class);
			tv_center_title.setText(intent.getStringExtra("title"));
			
			mId = data.id;
			itemType = intent.getStringExtra("ITEMTYPE");
			// Both header layouts exist in the page; one is hidden and the other filled with the
			// item's title, summary and cover.
			if (itemType.equals("TOPIC")) {
				layout_view1.setVisibility(View.GONE);
				tv_summary.setVisibility(View.GONE);
				tv_top_title.setText(data.title);
				tv_top_summary.setText(data.summary);
				Glide.with(this).load(data.cover).centerCrop().placeholder(R.drawable.default_load_img).crossFade().into(topImageView);
			}else {
				layout_view2.setVisibility(View.GONE);
				tv_summary.setVisibility(View.VISIBLE);
				tv_title.setText(data.title);
				tv_person.setText(data.person);
				tv_date.setText(data.publishTime);
				tv_summary.setText(data.summary);
				Glide.with(this).load(data.cover).centerCrop().placeholder(R.drawable.default_load_img).crossFade().into(imageview);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initParams() {
		super.initParams();
		dealIntent();
		loadArticle(false);
		mAdapter = new ArticleListAdapter(this, mBean);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		tv_left_title_layout.setOnClickListener(this);
		mPullToRefreshScrollView.setOnRefreshListener(this);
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
	 * The offset is 0 for a fresh load or mBean.size() for the next page. A fresh load also shows
	 * the progress dialog and passes DataLoadType.FROM_CACHE_LAZY_NET, while page loads use the
	 * default loadData.
	 */
	public void loadArticle(boolean isMore) {
		final RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_TOPIC + mId);
		if (isMore) {
			bulider.addParamsPgae(mBean.size());
		} else {
			bulider.addParamsPgae(0);
		}
		ResponseData request = bulider.syncRequest();
		if (isMore) {
			request.flag = 2;
		} else {
			showProgressDialog(this);
			request.flag = 1;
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
		// Only the request in requestID, the most recent load, is cleared.
		DataLoader.getInstance().clearRequest(requestID);
		removeProgressDialog();
	}

	@Override
	public void preExecute(ResponseData request) {

	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)
			throws Exception {
		// There is no flag filtering here: every reply is applied, and any flag other than 1 is
		// treated as a further page.
		removeProgressDialog();
		mPullToRefreshScrollView.onRefreshComplete();
		if (request.flag == 1) {
			mBean.clear();
			List<ArticleListBean> temp = JSON.parseArray(response.data.toString(), ArticleListBean.class);
			mBean.addAll(temp);
			if (mBean.size() >= response.count) {
				mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
			} else {
				mPullToRefreshScrollView.setMode(Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
			
			// The count's position depends on FontUtils.isUseBoLang: after the label when true,
			// before it otherwise. Both header count views get the same text.
			String html;
			if (FontUtils.isUseBoLang()) {
				html = getText(R.string.related_news) + "<font color='#376ce3'>" + response.count + "</font>";
			}else {
				html ="<font color='#376ce3'>" + response.count + "</font>"  + getText(R.string.related_news);
			}
			tv_top_count.setText(Html.fromHtml(html));
			tv_person_count.setText(Html.fromHtml(html));
		} else {
			List<ArticleListBean> temp = JSON.parseArray(response.data.toString(), ArticleListBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
			// Rows are appended before this call, so the recomputed height includes the new page.
			Utility.setListViewHeightBasedOnChildren(listView);
			// With count 30 and 20 rows held, BOTH keeps pull-up; once 30 are held, only pull-down
			// remains.
			if (mBean.size() >= response.count) {
				mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
			} else {
				mPullToRefreshScrollView.setMode(Mode.BOTH);
			}
		}
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response,
			Exception e) {
		removeProgressDialog();
		mPullToRefreshScrollView.onRefreshComplete();
		// A ConnectException gives the network error text; otherwise the reply's data text is
		// used, and failing that the generic null-error text.
		CustomToast.show((e != null && e instanceof ConnectException) ? getString(R.string.dialog_tip_net_error)
		: ((response != null && response.data != null) ? response.data.toString()
				: getString(R.string.dialog_tip_null_error)), Toast.LENGTH_LONG);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down reloads page one through the same cache-first load as the first opening.
		loadArticle(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadArticle(true);
	}

}
