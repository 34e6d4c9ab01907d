package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * The base of the factory's screens: the module of the "sign" extra with its configuration
 * (module_data) and api map (api_data), the extras (bundle, never null), the database, the
 * request helper and the loading / failure views.
 */
public class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected LayoutInflater mLayoutInflater;
    /** Height of the status bar the screen draws under; 0, as screens are laid out below it. */
    protected int barHeight;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        mActivity = this;
        BaseApplication.init(this);
        ConfigureUtils.init(this);
        if (Variable.WIDTH <= 0 || Variable.HEIGHT <= 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Variable.WIDTH = metrics.widthPixels;
            Variable.HEIGHT = metrics.heightPixels;
            Variable.DESITY = metrics.density;
        }
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        getModuleData();
    }

    /** Reads the extras: sign, then its module_data and api_data. Run again after setIntent. */
    protected void getModuleData() {
        bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.toMap(module_data.get("api"));
    }

    /** Finds the loading and failure views of the screen. */
    protected void initBaseViews() {
        mRequestLayout = findViewById(R.id.request_layout);
        mLoadingFailureLayout = findViewById(R.id.loading_failure_layout);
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

    protected void showToast(String message) {
        CustomToast.showToast(this, message, CustomToast.NORMAL);
    }

    protected void showToast(String message, int type) {
        CustomToast.showToast(this, message, type);
    }

    protected void showToast(int resId, int type) {
        CustomToast.showToast(this, resId, type);
    }

    public void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /** Swipe from left to right: back. */
    protected void left2Right() {
        goBack();
    }

    /** Swipe from right to left. */
    protected void right2Left() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}
