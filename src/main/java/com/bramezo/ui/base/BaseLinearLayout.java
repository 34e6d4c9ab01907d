/*
 * Abstract LinearLayout base for panels embedded in a screen, mirroring BaseActivity's setup hooks
 * and lifecycle. It has no lifecycle of its own: the hosting code must forward onResume, onPause,
 * onDestroy and onActivityResult for mResume and request cleanup to work. setContentView inflates
 * the given layout directly into this view, so findViewById on the panel reaches its children.
 */
package com.bramezo.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bramezo.sdk.net.data.DataLoader;

@SuppressLint("NewApi")
public abstract class BaseLinearLayout extends LinearLayout implements View.OnClickListener {

    private boolean mResume;

    protected String requestID;

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLinearLayout(Context context) {
        super(context);
    }

    protected void setContentView(int layoutResID) {
        // Passing this as root attaches the inflated views as children of the layout itself.
        inflate(getContext(), layoutResID, this);
    }

    protected void dealIntent() {

    }

    protected void initViews() {

    }

    protected void initParams() {

    }

    protected void initListeners() {

    }

    /**
     * Called by the host rather than by the framework; isResume stays false until the host calls
     * this.
     */
    public void onResume() {
        this.mResume = true;
    }

    public void onPause() {
        this.mResume = false;
    }

    public void setResume(boolean mResume) {
        this.mResume = mResume;
    }

    public boolean isResume() {
        return mResume;
    }

    public void onDestroy() {
        // Clears the requests tagged with requestID, which may be null if the subclass never set
        // it.
        DataLoader.getInstance().clearRequest(requestID);
    }

    @Override
    public void onClick(View v) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
