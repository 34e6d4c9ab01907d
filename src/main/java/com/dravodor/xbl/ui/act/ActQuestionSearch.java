/*
 * Shows a pull-to-refresh list of question items drawn from one of four sources: the latest
 * questions, the user's own questions, the questions the user answered, or a keyword search. mTab
 * records the active source as a number from 1 to 4. Each source has a loader that sends a GET
 * through DataLoader with a pair of flags, odd for a first page and even for a following page.
 * notifyMessage drops any reply whose flag pair does not match mTab. Otherwise it replaces or
 * extends mBean, which the adapter reads, and decides whether pulling up for more is offered.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.PleaseLogin;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.FeedbackLatestBean;
import com.dravodor.xbl.ui.adapter.LifeAnswersAdapter;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ActQuestionSearch extends BaseActivity implements DataCallback,
		OnRefreshListener2<ListView>, OnCancelListener {
	private PullToRefreshListView listView;
	private EditText et_search;
	private TextView tv_search_results;
	private TextView tv_search_btn;
	
	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_tab3;
	private TextView tv_tab1_bg;
	private TextView tv_tab2_bg;
	private TextView tv_tab3_bg;

	private LifeAnswersAdapter mAdapter;
	/**
	 * Shared with mAdapter, which is built on this same list in initParams; every clear or addAll
	 * below is followed by notifyDataSetChanged so the rows match the list.
	 */
	private List<FeedbackLatestBean> mBean = new ArrayList<FeedbackLatestBean>();
	/**
	 * Active source: 1 latest, 2 my questions, 3 my answers, 4 search; pull-to-refresh and the
	 * stale-reply check in notifyMessage both read it.
	 */
	private int mTab = 1;
	/**
	 * Set only from a trimmed, non-empty search input; loadSearch puts it in the URL and the
	 * result banner shows it.
	 */
	private String keyword;
	
	private LinearLayout layout_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_question_search);
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.life_questions_search);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search_results = (TextView) findViewById(R.id.tv_search_results);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		tv_tab1_bg = (TextView) findViewById(R.id.tv_tab1_bg);
		tv_tab2_bg = (TextView) findViewById(R.id.tv_tab2_bg);
		tv_tab3_bg = (TextView) findViewById(R.id.tv_tab3_bg);
		layout_btn = (LinearLayout) findViewById(R.id.layout_btn);
		tv_search_btn = (TextView) findViewById(R.id.tv_search_btn);
	}

	@Override
	protected void initParams() {
		super.initParams();
		mAdapter = new LifeAnswersAdapter(this, mBean);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnRefreshListener(this);
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		tv_tab3.setOnClickListener(this);
		tv_search_btn.setOnClickListener(this);
		tv_left_title_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		case R.id.tv_tab1:
			tv_search_results.setVisibility(View.GONE);
			mTab = 1;
			setTextColor(v, tv_tab1_bg);
			loadLatest(false);
			break;
		case R.id.tv_tab2:
			tv_search_results.setVisibility(View.GONE);
			// Without a login only the prompt is shown; mTab and the highlighted tab stay as they
			// were, though the result banner is already hidden.
			if(!SessionContext.isLogin()) {
				PleaseLogin.loginTip(this);
				break;
			}
			mTab = 2;
			setTextColor(v, tv_tab2_bg);
			myAsk(false);
			break;
		case R.id.tv_tab3:
			tv_search_results.setVisibility(View.GONE);
			if(!SessionContext.isLogin()) {
				PleaseLogin.loginTip(this);
				break;
			}
			mTab = 3;
			setTextColor(v, tv_tab3_bg);
			myParticipate(false);
			break;
		case R.id.tv_search_btn:
			String input = et_search.getText().toString().trim();
			if (StringUtil.isEmpty(input)) {
				CustomToast.show(getText(R.string.life_search_keyword_tip), Toast.LENGTH_SHORT);
				break;
			}
			// Search is mode 4 and has no tab of its own, so the tab highlight is left unchanged.
			mTab = 4;
			keyword = input;
			loadSearch(false);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Resets all three tabs to the default color and hides every underline, then colors tv and
	 * shows view2; tv must be a TextView because of the cast.
	 */
	public void setTextColor(View tv,View view2){
		tv_tab1.setTextColor(getResources().getColor(R.color.text_color_def));
		tv_tab2.setTextColor(getResources().getColor(R.color.text_color_def));
		tv_tab3.setTextColor(getResources().getColor(R.color.text_color_def));
		
		((TextView)tv).setTextColor(getResources().getColor(R.color.text_color_on));
		
		tv_tab1_bg.setVisibility(View.INVISIBLE);
		tv_tab2_bg.setVisibility(View.INVISIBLE);
		tv_tab3_bg.setVisibility(View.INVISIBLE);
		
		view2.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen goes back to the latest tab and reloads it, so any search or
		// other tab that was open is dropped.
		mTab = 1;
		tv_search_results.setVisibility(View.GONE);
		setTextColor(tv_tab1, tv_tab1_bg);
		loadLatest(false);
	}

	/**
	 * isMore false starts over: it empties the list at once, shows the progress dialog and
	 * layout_btn, and asks for offset 0 with flag 1. isMore true asks for the rows after those
	 * already held, using mBean.size() as the offset, with flag 2.
	 */
	public void loadLatest(boolean isMore) {
		final RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_FEEDBACK_LATEST);
		ResponseData request = bulider.syncRequest();
		if (isMore) {
			bulider.addParamsPgae(mBean.size());
			request.flag = 2;
		} else {
			mBean.clear();
			mAdapter.notifyDataSetChanged();
			showProgressDialog(this);
			layout_btn.setVisibility(View.VISIBLE);
			bulider.addParamsPgae(0);
			request.flag = 1;
		}
		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request);
	}
	
	public void myAsk(boolean isMore) {
		// Checked again here because pull-to-refresh calls this method directly, not through the
		// tab click.
		if(!SessionContext.isLogin()){
			PleaseLogin.loginTip(this);
			return;
		}
		final RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_FEEDBACK_MY_QUESTION);
		ResponseData request = bulider.syncRequest();
		if (isMore) {
			bulider.addParamsPgae(mBean.size());
			request.flag = 4;
		} else {
			mBean.clear();
			mAdapter.notifyDataSetChanged();
			showProgressDialog(this);
			// The my-questions list hides layout_btn; only loadLatest shows it, and loadSearch
			// leaves it as it was.
			layout_btn.setVisibility(View.GONE);
			bulider.addParamsPgae(0);
			request.flag = 3;
		}
		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request);
	}
	
	public void myParticipate(boolean isMore) {
		// Same flow as myAsk, using the answers URL and flags 5 and 6.
		if(!SessionContext.isLogin()){
			PleaseLogin.loginTip(this);
			return;
		}
		final RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_FEEDBACK_MY_ANSWER);
		ResponseData request = bulider.syncRequest();
		if (isMore) {
			bulider.addParamsPgae(mBean.size());
			request.flag = 6;
		} else {
			mBean.clear();
			mAdapter.notifyDataSetChanged();
			showProgressDialog(this);
			layout_btn.setVisibility(View.GONE);
			bulider.addParamsPgae(0);
			request.flag = 5;
		}
		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request);
	}
	
	public void loadSearch(boolean isMore) {
		// Uri.encode escapes spaces, & and other reserved characters so the keyword stays a single
		// query value.
		String url = NetURL.URL_FEEDBACK_SEARCH + "keyword=" + Uri.encode(keyword);
		final RequestBeanBuilder bulider = RequestBeanBuilder
				.create(true, url);
		ResponseData request = bulider.syncRequest();
		if (isMore) {
			bulider.addParamsPgae(mBean.size());
			request.flag = 8;
		} else {
			mBean.clear();
			mAdapter.notifyDataSetChanged();
			showProgressDialog(this);
			bulider.addParamsPgae(0);
			// Flags 7 and 8 map to mTab 4 in notifyMessage.
			request.flag = 7;
		}
		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request);

		// Logged on every search load, including pull-down reloads and pull-up pages.
		AVAnalytics.onEvent(this, "搜索词", keyword);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// requestID holds only the most recent load, so an earlier request still in flight is not
		// cleared here.
		DataLoader.getInstance().clearRequest(requestID);
		removeProgressDialog();
	}

	@Override
	public void preExecute(ResponseData request) {

	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)
			throws Exception {
		// (flag + 1) / 2 maps each flag pair to its tab using integer division: flags 5 and 6 both
		// give 3. A reply for a source the user has since left returns here without touching the
		// list or the dialog.
		if ((request.flag + 1) / 2 != mTab) {
			return;
		}
		removeProgressDialog();
		listView.onRefreshComplete();
		// Odd flags are first pages and replace the list; even flags are further pages and append
		// to it.
		if (request.flag == 1) {
			mBean.clear();
			List<FeedbackLatestBean> temp = JSON.parseArray(
					response.data.toString(), FeedbackLatestBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		} else if (request.flag == 2) {
			List<FeedbackLatestBean> temp = JSON.parseArray(
					response.data.toString(), FeedbackLatestBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}else if (request.flag == 3) {
			mBean.clear();
			List<FeedbackLatestBean> temp = JSON.parseArray(
					response.data.toString(), FeedbackLatestBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		} else if (request.flag == 4) {
			List<FeedbackLatestBean> temp = JSON.parseArray(
					response.data.toString(), FeedbackLatestBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}else if (request.flag == 5) {
			mBean.clear();
			List<FeedbackLatestBean> temp = JSON.parseArray(
					response.data.toString(), FeedbackLatestBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		} else if (request.flag == 6) {
			List<FeedbackLatestBean> temp = JSON.parseArray(
					response.data.toString(), FeedbackLatestBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}else if (request.flag == 7) {
			mBean.clear();
			List<FeedbackLatestBean> temp = JSON.parseArray(
					response.data.toString(), FeedbackLatestBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
			if (keyword != null) {
				tv_search_results.setVisibility(View.VISIBLE);
				// The count and keyword are wrapped in font tags for color; htmlEncode turns
				// characters such as < or & in the keyword into entities, so Html.fromHtml shows
				// them as text.
				String html = getText(R.string.search_num)
						+ "<font color='#2b61c0'>" + response.count + "</font>"
						+ getText(R.string.search_strip)
						+ "<font color='#2b61c0'>" + TextUtils.htmlEncode(keyword) + "</font>"
						+ getText(R.string.life_like);
				tv_search_results.setText(Html.fromHtml(html));
			}
		}else if (request.flag == 8) {
			List<FeedbackLatestBean> temp = JSON.parseArray(
					response.data.toString(), FeedbackLatestBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}
		// Pull-up stays available only while fewer rows are held than the server's total. With
		// count 25, holding 20 gives BOTH; once the next page brings the list to 25, only
		// pull-down remains.
		if (mBean.size() >= response.count) {
			listView.setMode(Mode.PULL_FROM_START);
		} else {
			listView.setMode(Mode.BOTH);
		}
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response,
			Exception e) {
		removeProgressDialog();
		listView.onRefreshComplete();
		// Unlike notifyMessage, errors are shown whatever the current tab. A ConnectException
		// gives the network error text; otherwise the reply's data text is used if present, and
		// failing that the generic null-error text.
		CustomToast.show((e != null && e instanceof ConnectException) ? getString(R.string.dialog_tip_net_error)
				: ((response != null && response.data != null) ? response.data
						.toString() : getString(R.string.dialog_tip_null_error)), Toast.LENGTH_LONG);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		
		// Reloads the first page of the active source; mTab 4 re-runs the search with the stored
		// keyword.
		switch (mTab) {
		case 1:
			loadLatest(false);
			break;
		case 2:
			myAsk(false);
			break;
		case 3:
			myParticipate(false);
			break;
		case 4:
			loadSearch(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks the active source for its next page, offset by the rows already held.
		switch (mTab) {
		case 1:
			loadLatest(true);
			break;
		case 2:
			myAsk(true);
			break;
		case 3:
			myParticipate(true);
			break;
		case 4:
			loadSearch(true);
			break;

		default:
			break;
		}
	}

}
