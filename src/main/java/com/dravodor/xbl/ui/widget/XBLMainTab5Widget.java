/*
 * Shows a list of question-and-answer entries under three tabs (the latest entries, the user's own
 * questions and the entries the user took part in), loaded page by page from the server with
 * pull-to-refresh. Every tab shares one list, mBean, and one adapter, so switching tabs or pulling
 * down clears the list and loads page 0, while pulling up appends the next page. Each request
 * carries a flag from 1 to 6 that tells notifyMessage which tab it was for and whether to replace
 * or append. Progress dialogs are shown and removed through the hosting ActMain, so the widget
 * must live inside that activity or the casts fail.
 */
package com.dravodor.xbl.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.ui.base.BaseLinearLayout;
import com.bramezo.util.PleaseLogin;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.FeedbackLatestBean;
import com.dravodor.xbl.ui.act.ActAskQuestions;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.act.ActQuestionSearch;
import com.dravodor.xbl.ui.adapter.LifeAnswersAdapter;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class XBLMainTab5Widget extends BaseLinearLayout implements DataCallback, PullToRefreshBase.OnRefreshListener2<ListView>, DialogInterface.OnCancelListener {

    private Context mContext = null;
    private TextView tv_center_title;
    private PullToRefreshListView listView;
    private LifeAnswersAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initParams; every loader and notifyMessage mutate this
     * same instance, so it must never be reassigned or the adapter would stop seeing changes.
     */
    private List<FeedbackLatestBean> mBean = new ArrayList<FeedbackLatestBean>();
    private TextView tv_tab1;
    private TextView tv_tab2;
    private TextView tv_tab3;
    private TextView tv_tab1_bg;
    private TextView tv_tab2_bg;
    private TextView tv_tab3_bg;
    private LinearLayout ll_ask_questions;
    private LinearLayout ll_find_problems;
    /**
     * Current tab, 1 to 3; the pull-to-refresh callbacks switch on it to pick which loader to
     * call.
     */
    private int mTab = 1;
    /**
     * Button bar that the loaders show only for the latest tab (tab 1) and hide for tabs 2 and 3.
     */
    private LinearLayout layout_btn;

    public XBLMainTab5Widget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        setContentView(R.layout.ui_main_me_view);
        // The views must be found before initParams uses listView and the tab views, and listeners
        // are attached last.
        initViews();
        initParams();
        initListeners();
    }
    
    public XBLMainTab5Widget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public XBLMainTab5Widget(Context context) {
        this(context, null);
    }

    /**
     * 加载控件
     */
    @Override
    protected void initViews() {
        super.initViews();
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        tv_center_title.setText(R.string.main_tab_me_top_title);
        findViewById(R.id.tv_left_title_layout).setVisibility(View.GONE);
        findViewById(R.id.tv_right_title_layout).setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
        tv_tab1_bg = (TextView) findViewById(R.id.tv_tab1_bg);
        tv_tab2_bg = (TextView) findViewById(R.id.tv_tab2_bg);
        tv_tab3_bg = (TextView) findViewById(R.id.tv_tab3_bg);
        ll_ask_questions = (LinearLayout) findViewById(R.id.ll_ask_questions);
        ll_find_problems = (LinearLayout) findViewById(R.id.ll_find_problems);
        layout_btn = (LinearLayout) findViewById(R.id.layout_btn);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initParams() {
        super.initParams();
        // The adapter is built on mBean itself, so later clear and addAll calls followed by
        // notifyDataSetChanged are what refresh the rows.
        mAdapter = new LifeAnswersAdapter(getContext(), mBean);
        listView.setAdapter(mAdapter);
        // The first load always targets tab 1, matching the default mTab and the highlight set
        // next.
        loadLatest(false);
        setTextColor(tv_tab1, tv_tab1_bg);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setOnRefreshListener(this);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        tv_tab3.setOnClickListener(this);
        ll_ask_questions.setOnClickListener(this);
        ll_find_problems.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tab1:
                mTab = 1;
                setTextColor(v, tv_tab1_bg);
                loadLatest(false);
                break;
            case R.id.tv_tab2:
                // Tabs 2 and 3 require a session; without one only the login tip shows, and mTab,
                // the highlight and the list keep their previous state.
                if (!SessionContext.isLogin()) {
                    PleaseLogin.loginTip(mContext);
                    return;
                }
                mTab = 2;
                setTextColor(v, tv_tab2_bg);
                myAsk(false);
                break;
            case R.id.tv_tab3:
                if (!SessionContext.isLogin()) {
                    PleaseLogin.loginTip(mContext);
                    return;
                }
                mTab = 3;
                setTextColor(v, tv_tab3_bg);
                myParticipate(false);
                break;
                
            // Asking a question needs a login, but the search entry below opens for anyone.
            case R.id.ll_ask_questions:
                if (!SessionContext.isLogin()) {
                    PleaseLogin.loginTip(mContext);
                    return;
                }
                Intent mIntent = new Intent(getContext(), ActAskQuestions.class);
                getContext().startActivity(mIntent);
                break;
                
            case R.id.ll_find_problems:
                mIntent = new Intent(getContext(), ActQuestionSearch.class);
                getContext().startActivity(mIntent);
                break;

            default:
                break;
        }
    }
    
    /**
     * Resets all three labels to the default colour and hides all three underlines, then
     * highlights just the chosen pair, so exactly one tab looks selected; tv must be a TextView or
     * the cast throws.
     */
    public void setTextColor(View tv, View tvbg) {
        tv_tab1.setTextColor(getResources().getColor(R.color.text_color_def));
        tv_tab2.setTextColor(getResources().getColor(R.color.text_color_def));
        tv_tab3.setTextColor(getResources().getColor(R.color.text_color_def));
        ((TextView) tv).setTextColor(getResources().getColor(R.color.text_color_on));
        tv_tab1_bg.setVisibility(View.INVISIBLE);
        tv_tab2_bg.setVisibility(View.INVISIBLE);
        tv_tab3_bg.setVisibility(View.INVISIBLE);
        tvbg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any pull-to-refresh animation still running when the screen pauses.
        listView.onRefreshComplete();
    }

    /**
     * Builds the request for the latest list; bool true means the next page (flag 2), false means
     * a fresh first page (flag 1). The page argument is the count already held, e.g. with 20
     * entries loaded a pull-up passes 20.
     */
    public void loadLatest(boolean bool) {
        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_FEEDBACK_LATEST);
        ResponseData request = bulider.syncRequest();
        if (bool) {
            bulider.addParamsPgae(mBean.size());
            request.flag = 2;
        } else {
            // A fresh load empties the list at once and shows the progress dialog, passing this
            // widget as its OnCancelListener so onCancel can drop the request.
            mBean.clear();
            mAdapter.notifyDataSetChanged();
            ((ActMain) getContext()).showProgressDialog(this);
            layout_btn.setVisibility(View.VISIBLE);
            bulider.addParamsPgae(0);
            request.flag = 1;
        }
        request.type = InfoType.GET_REQUEST.toString();
        // requestID keeps the latest request so onCancel can clear it; a newer load overwrites it.
        requestID = DataLoader.getInstance().loadData(this, request);
    }
    
    /**
     * Same paging scheme as loadLatest for the user's own questions, using flags 4 (next page) and
     * 3 (first page).
     */
    public void myAsk(boolean bool) {
        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_FEEDBACK_MY_QUESTION);
        ResponseData request = bulider.syncRequest();
        if (bool) {
            bulider.addParamsPgae(mBean.size());
            request.flag = 4;
        } else {
            mBean.clear();
            mAdapter.notifyDataSetChanged();
            ((ActMain) getContext()).showProgressDialog(this);
            // The button bar is hidden outside the latest tab.
            layout_btn.setVisibility(View.GONE);
            bulider.addParamsPgae(0);
            request.flag = 3;
        }
        request.type = InfoType.GET_REQUEST.toString();
        requestID = DataLoader.getInstance().loadData(this, request);
    }
    
    /**
     * Same paging scheme for entries the user took part in, using flags 6 (next page) and 5 (first
     * page).
     */
    public void myParticipate(boolean bool) {
        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_FEEDBACK_MY_ANSWER);
        ResponseData request = bulider.syncRequest();
        if (bool) {
            bulider.addParamsPgae(mBean.size());
            request.flag = 6;
        } else {
            mBean.clear();
            mAdapter.notifyDataSetChanged();
            ((ActMain) getContext()).showProgressDialog(this);
            layout_btn.setVisibility(View.GONE);
            bulider.addParamsPgae(0);
            request.flag = 5;
        }
        request.type = InfoType.GET_REQUEST.toString();
        requestID = DataLoader.getInstance().loadData(this, request);
    }

    /**
     * 取消刷新
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the progress dialog is cancelled: the pending request is dropped by the stored
        // requestID and the dialog is removed.
        DataLoader.getInstance().clearRequest(requestID);
        ((ActMain) getContext()).removeProgressDialog();
    }

    @Override
    public void preExecute(ResponseData request) {
    }

    /**
     * Odd flags (first pages) clear the list before adding the parsed JSON array, and even flags
     * (next pages) append to it. The list refresh comes after the dialog and refresh indicator are
     * closed.
     */
    @Override
    public void notifyMessage(ResponseData request, ResponseData response) throws Exception {
        ((ActMain) getContext()).removeProgressDialog();
        listView.onRefreshComplete();
        if (request.flag == 1) {
            mBean.clear();
            List<FeedbackLatestBean> temp = JSON.parseArray(response.data.toString(), FeedbackLatestBean.class);
            mBean.addAll(temp);
            mAdapter.notifyDataSetChanged();
        } else if (request.flag == 2) {
            List<FeedbackLatestBean> temp = JSON.parseArray(response.data.toString(), FeedbackLatestBean.class);
            mBean.addAll(temp);
            mAdapter.notifyDataSetChanged();
        } else if (request.flag == 3) {
            mBean.clear();
            List<FeedbackLatestBean> temp = JSON.parseArray(response.data.toString(), FeedbackLatestBean.class);
            mBean.addAll(temp);
            mAdapter.notifyDataSetChanged();
        } else if (request.flag == 4) {
            List<FeedbackLatestBean> temp = JSON.parseArray(response.data.toString(), FeedbackLatestBean.class);
            mBean.addAll(temp);
            mAdapter.notifyDataSetChanged();
        } else if (request.flag == 5) {
            mBean.clear();
            List<FeedbackLatestBean> temp = JSON.parseArray(response.data.toString(), FeedbackLatestBean.class);
            mBean.addAll(temp);
            mAdapter.notifyDataSetChanged();
        } else if (request.flag == 6) {
            List<FeedbackLatestBean> temp = JSON.parseArray(response.data.toString(), FeedbackLatestBean.class);
            mBean.addAll(temp);
            mAdapter.notifyDataSetChanged();
        }
        
        // Pull-up stays enabled only while fewer entries are held than response.count; e.g. with
        // count 25, 20 loaded gives BOTH, and after appending 5 more it becomes PULL_FROM_START.
        if (mBean.size() >= response.count) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Closes the dialog and refresh indicator, then picks a message: the network-error text for a
     * ConnectException, otherwise the response data as text, otherwise a generic error text.
     */
    @Override
    public void notifyError(ResponseData request, ResponseData response, Exception e) {
        ((ActMain) getContext()).removeProgressDialog();
        listView.onRefreshComplete();
        String msg = null;
        if (e != null && e instanceof ConnectException) {
            msg = getContext().getString(R.string.dialog_tip_net_error);
        } else if (response != null && response.data != null) {
            msg = response.data.toString();
        } else {
            msg = getContext().getString(R.string.dialog_tip_null_error);
        }
        CustomToast.show(msg, 1);
    }

    /**
     * Pull-down reloads page 0 of the current tab, replacing the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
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

            default:
                break;
        }
    }

    /**
     * Pull-up fetches the next page of the current tab, using mBean.size() as the offset.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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

            default:
                break;
        }
    }

}
