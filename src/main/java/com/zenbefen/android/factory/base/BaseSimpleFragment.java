package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HGLActionBar;
import com.zenbefen.android.factory.constants.InfomationModuleData;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SharedPreferenceService;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base of the module pages: an action bar (view id 1) over the page's content inside
 * {@link #layout_4}, the loading / failure views, the database and the request helper.
 * <p>
 * Order: getModuleData() in onCreate; in onCreateView the action bar is made, then
 * getContentView(inflater) builds the page, which is put below the bar (or under it when
 * isBelowActionBar() is true), then initActionBar(). An argument "HIDE_ACTIONBAR" = "1" hides the
 * bar; "ActionBarBg" / "ActionBarTitleColor" colour it.
 */
public abstract class BaseSimpleFragment extends BaseFragment implements HGLActionBar.OnMenuClickListener {
    public static final int ACTION_BAR_ID = 1;

    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    /** Ready when the page is built: the home module also resumes column pages not yet attached. */
    protected SharedPreferenceService mSharedPreferenceService = new SharedPreferenceService(BaseApplication.getInstance());
    protected HGLActionBar actionBar;
    protected RelativeLayout layout_4;
    protected View mContentView;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    protected View mFailureRetryText;
    /** Height of the status bar the page draws under; 0, as pages are laid out below it. */
    protected int barHeight;
    /** The tab a dynamic bundle asks for. */
    protected int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        if (layout_4 != null) {
            // Shown again (a tab swapped back in, a pager page attached again): the page it built,
            // out of its old container.
            if (layout_4.getParent() != null) {
                ((ViewGroup) layout_4.getParent()).removeView(layout_4);
            }
            return layout_4;
        }
        layout_4 = new RelativeLayout(mContext);
        actionBar = new HGLActionBar(mContext, this);
        actionBar.setId(ACTION_BAR_ID);
        Bundle arguments = getArguments();
        int background = InfomationModuleData.getNavBarBackground(module_data);
        int titleColor = InfomationModuleData.getNavBarTitleColor(module_data);
        if (arguments != null) {
            background = arguments.getInt("ActionBarBg", background);
            titleColor = arguments.getInt("ActionBarTitleColor", titleColor);
            if ("1".equals(arguments.getString("HIDE_ACTIONBAR"))) {
                actionBar.setHide_actionBar(true);
                actionBar.setVisibility(View.GONE);
            }
        }
        actionBar.setBackgroundColor(background);
        actionBar.setTitleColor(titleColor);
        if (mActivity != null && !mActivity.isTaskRoot()) {
            actionBar.showBackView();
        }
        layout_4.addView(actionBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.fwcore_actionbar_height)));

        View content = getContentView(inflater);
        if (content == null) {
            content = mContentView;
        }
        if (content != null && content.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (!isBelowActionBar()) {
                params.addRule(RelativeLayout.BELOW, ACTION_BAR_ID);
            }
            // above what getContentView put on layout_4 itself (backgrounds), below the bar
            layout_4.addView(content, params);
            actionBar.bringToFront();
        }
        initActionBar();
        return layout_4;
    }

    /** The page's content; null when the page builds mContentView itself. */
    protected View getContentView(LayoutInflater inflater) {
        return null;
    }

    /** True when the content lies under the action bar, which then floats over it. */
    protected boolean isBelowActionBar() {
        return false;
    }

    protected void initActionBar() {
    }

    /** Finds the loading and failure views of the content. */
    protected void initBaseViews(View contentView) {
        if (contentView == null) {
            return;
        }
        mRequestLayout = contentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = contentView.findViewById(R.id.loading_failure_layout);
        mFailureRetryText = contentView.findViewById(R.id.failure_retry_text);
        if (mFailureRetryText == null) {
            mFailureRetryText = mLoadingFailureLayout;
        }
    }

    /** Loading: the progress view shows, the failure view and the content hide. */
    protected void showProgressView(boolean fromCache, View contentView) {
        Util.setVisibility(mRequestLayout, View.VISIBLE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        Util.setVisibility(contentView, View.GONE);
    }

    /** Loaded: the content shows. */
    protected void showContentView(boolean fromCache, View contentView) {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        Util.setVisibility(contentView, View.VISIBLE);
    }

    /** Failed: the failure (retry) view shows. */
    protected void showLoadingFailureContainer(boolean fromCache, View contentView) {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
        Util.setVisibility(contentView, View.GONE);
    }

    /** A bundle handed to a page already shown; its "columnIndex" names the tab to select. */
    public void setDynamicBundle(Bundle bundle) {
        if (!TextUtils.isEmpty(bundle.getString("columnIndex"))) {
            index = ConvertUtils.toInt(bundle.getString("columnIndex"));
        }
        dynamicChangeTab();
    }

    /** Selects the tab {@link #index}. */
    protected void dynamicChangeTab() {
    }

    @Override
    public void onMenuClick(int id, View view) {
        if (id == HGLActionBar.MENU_BACK) {
            goBack();
        }
    }

    public void goBack() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /** Swipe from left to right: back. */
    public void left2Right() {
        goBack();
    }

    /** Swipe from right to left. */
    public void right2Left() {
    }

    public void back() {
        goBack();
    }

    public void finish() {
        goBack();
    }

    protected void showToast(String message) {
        CustomToast.showToast(mContext, message, CustomToast.NORMAL);
    }

    protected void showToast(String message, int type) {
        CustomToast.showToast(mContext, message, type);
    }

    protected void showToast(int resId, int type) {
        CustomToast.showToast(mContext, resId, type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}
