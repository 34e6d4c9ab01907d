/*
 * Lists subscription columns from a ColumnBean, with one radio button for its news list and one
 * for its areas list. The bean is read from preferences cached under a per-language key, or loaded
 * through loadColumn when that cache is empty or cannot be parsed. The public isModify flag, which
 * this class only reads, decides the result code on leaving and whether onPause writes the bean
 * back to the cache.
 */
package com.dravodor.xbl.ui.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.ColumnUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ColumnBean;
import com.dravodor.xbl.ui.adapter.SubscribeAdapter;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;

public class SubscribeActivity extends BaseActivity  implements
		DataCallback {
	private RadioButton radioButtonLeft;
	private RadioButton radioButtonRight;
	private ListView listView;
	private SubscribeAdapter mAdapter;
	/**
	 * Adapter's backing list, refilled from either news or areas.
	 */
	private ArrayList<ColumnBean.ColumnData> mColumnData = new ArrayList<ColumnBean.ColumnData>();
	private ColumnBean mColumnBean;
	public boolean isModify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Listeners are attached before initParams, so a radio click can arrive before mColumnBean
		// is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_subscribe);
		initViews();
		initListeners();
		initParams();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.subscripe_title);
		radioButtonLeft = (RadioButton) findViewById(R.id.radioButtonLeft);
		radioButtonRight = (RadioButton) findViewById(R.id.radioButtonRight);
		listView = (ListView) findViewById(R.id.listView);
		tv_right_title_layout.setVisibility(View.GONE);
	}

	@Override
	protected void initParams() {
		super.initParams();
		mAdapter = new SubscribeAdapter(this, mColumnData);
		listView.setAdapter(mAdapter);
		try {
			// The cache key joins "LANMU_CATEGORY" with the stored LANGUAGE_MODE, or with the
			// device locale's language when none is stored, so each language keeps its own copy.
			String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE",
					AppContext.mMainContext.getResources().getConfiguration().locale.getLanguage());
			String lanmus = SharedPreferenceUtil.getInstance().getString("LANMU_CATEGORY"+language);
			if(StringUtil.isEmpty(lanmus)){
				loadColumn();
			}else{
				mColumnBean = JSON.parseObject(lanmus, ColumnBean.class);
				mColumnData.clear();
				mColumnData.addAll(mColumnBean.news);
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// A parse failure of the cached JSON falls back to the network, just like an empty
			// cache.
			e.printStackTrace();
			loadColumn();
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		radioButtonLeft.setOnClickListener(this);
		radioButtonRight.setOnClickListener(this);
		tv_left_title_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			// Any exception, such as mColumnBean still being null before a load finishes, is
			// swallowed, so the click simply does nothing.
			switch (v.getId()) {
			case R.id.tv_left_title_layout:
				// The caller gets RESULT_OK only when isModify is set.
				setResult(isModify? RESULT_OK : RESULT_CANCELED);
				finish();
				break;
			case R.id.radioButtonLeft:
				mColumnData.clear();
				mColumnData.addAll(mColumnBean.news);
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.radioButtonRight:
				mColumnData.clear();
				mColumnData.addAll(mColumnBean.areas);
				mAdapter.notifyDataSetChanged();
				break;
			}
		} catch (Exception e) {
		}
	}

	public void loadColumn() {
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_CATEGORY);
		String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE",
				getSystemCurrentLocale().getLanguage());
		// The server takes lang 1 for "bo" and 0 for every other language; the fallback here is
		// getSystemCurrentLocale rather than the configuration locale used in initParams.
		if("bo".equals(language)){
			bulider.addParams("lang", 1);
		}else{
			bulider.addParams("lang", 0);
		}
		ResponseData request = bulider.syncRequest();
		request.flag = 1;
		request.type = InfoType.GET_REQUEST.toString();
		// FROM_CACHE_LAZY_NET is handed to DataLoader as the load type for this request.
		requestID = DataLoader.getInstance().loadData(this, request, DataLoadType.FROM_CACHE_LAZY_NET);
	}

	@Override
	public void preExecute(ResponseData request) {
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)
			throws Exception {
		removeProgressDialog();
		if (request.flag == 1) {
			mColumnBean = JSON.parseObject(response.data.toString(),
					ColumnBean.class);
			// Missing lists become empty ones, so the addAll calls here and in onClick never
			// receive null.
			if(mColumnBean.fixed == null) mColumnBean.fixed = new ArrayList<ColumnBean.ColumnData>();
			if(mColumnBean.news == null) mColumnBean.news = new ArrayList<ColumnBean.ColumnData>();
			if(mColumnBean.areas == null) mColumnBean.areas = new ArrayList<ColumnBean.ColumnData>();
			ColumnUtil.dealLanmu(mColumnBean);
			mColumnData.clear();
			// Every successful load shows the news list, whichever radio is checked.
			mColumnData.addAll(mColumnBean.news);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response,
			Exception e) {
		removeProgressDialog();
		CustomToast.show(
				e != null && e instanceof ConnectException ? getString(R.string.dialog_tip_net_error) : response != null && response.data != null ? response.data.toString() : getString(R.string.dialog_tip_null_error),
				1);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Writes back only when a bean exists and isModify is set, using the same key
			// initParams reads; any error is ignored.
			if(mColumnBean != null && isModify){
				String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE", AppContext.mMainContext.getResources().getConfiguration().locale.getLanguage());
				SharedPreferenceUtil.getInstance().setString("LANMU_CATEGORY"+language, JSON.toJSONString(mColumnBean));
			}
		} catch (Exception e) {}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same result as the title's back button before finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(isModify? RESULT_OK : RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
