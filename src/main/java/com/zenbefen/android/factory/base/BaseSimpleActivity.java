package com.zenbefen.android.factory.base;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HGLActionBar;
import com.zenbefen.android.factory.constants.InfomationModuleData;

/**
 * A factory screen with an action bar (view id 1) over its content. setContentView(view, true)
 * puts the content below the bar, false under it (the bar floats over the content, see-through);
 * enabledActionBar(false) before setContentView leaves the bar out of sight.
 */
public class BaseSimpleActivity extends BaseActivity implements HGLActionBar.OnMenuClickListener {
    public static final int ACTION_BAR_ID = 1;

    protected HGLActionBar actionBar;
    private boolean actionBarEnabled = true;

    /** Shows or hides the action bar; call before setContentView. */
    protected void enabledActionBar(boolean enabled) {
        actionBarEnabled = enabled;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    public void setContentView(int layoutResID, boolean belowActionBar) {
        setContentView(mLayoutInflater.inflate(layoutResID, null), belowActionBar);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, true);
    }

    public void setContentView(View view, boolean belowActionBar) {
        RelativeLayout root = new RelativeLayout(this);
        actionBar = new HGLActionBar(this, this);
        actionBar.setId(ACTION_BAR_ID);
        if (belowActionBar) {
            actionBar.setBackgroundColor(InfomationModuleData.getNavBarBackground(module_data));
        } else {
            actionBar.setBackgroundColor(Color.TRANSPARENT);
        }
        actionBar.setTitleColor(InfomationModuleData.getNavBarTitleColor(module_data));
        actionBar.showBackView();
        if (!actionBarEnabled) {
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (belowActionBar) {
            params.addRule(RelativeLayout.BELOW, ACTION_BAR_ID);
        }
        root.addView(view, params);
        root.addView(actionBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.fwcore_actionbar_height)));
        super.setContentView(root);
        initActionBar();
    }

    /** Called once the action bar exists. */
    protected void initActionBar() {
    }

    /** Finds the loading and failure views of the content. */
    protected void initBaseViews(View contentView) {
        if (contentView == null) {
            initBaseViews();
            return;
        }
        mRequestLayout = contentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = contentView.findViewById(R.id.loading_failure_layout);
    }

    @Override
    public void onMenuClick(int id, View view) {
        if (id == HGLActionBar.MENU_BACK) {
            goBack();
        }
    }

    public void back() {
        goBack();
    }
}
