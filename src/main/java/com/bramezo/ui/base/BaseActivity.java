/*
 * Base screen that subclasses extend to share one lifecycle. onCreate registers the activity in
 * ActivityUtil's static list and applies the saved language, and onDestroy undoes that
 * registration, dismisses the progress dialog and clears network requests tagged with requestID.
 * Subclasses call initViews to bind the optional title bar views by id, and initParams then gives
 * the center title focus when it exists. onResume and onPause report to AVAnalytics and keep the
 * mResume flag in step with the visible state.
 */
package com.bramezo.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.net.image.ImageLoader;
import com.bramezo.sdk.util.LogUtil;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.util.ActivityUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.ui.dialog.MyProgressDialog;

import java.util.Locale;

public class BaseActivity extends Activity implements View.OnClickListener {

    protected static final String TAG = BaseActivity.class.getName();

    /**
     * Created lazily by the first showProgressDialog call and reused after that.
     */
    private MyProgressDialog mProgressDialog;

    /**
     * True between onResume and onPause, unless a caller overrides it through setResume.
     */
    private boolean mResume;

    /**
     * Starts true; only setFirst changes it.
     */
    private boolean mFirst = true;

    /**
     * Key under which requests were issued; onDestroy passes it to DataLoader.clearRequest, so it
     * can still be null there if a subclass never set it.
     */
    protected String requestID;

    protected LinearLayout tv_left_title_layout;

    protected LinearLayout tv_center_title_layout;

    protected LinearLayout tv_right_title_layout;

    protected ImageView iv_left_title;

    protected ImageView iv_right_title;

    protected TextView tv_right_title;

    protected TextView tv_center_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        LogUtil.d(TAG, getClass().getSimpleName());
        // Runs during onCreate so resources that the subclass loads afterwards resolve in the
        // chosen locale.
        switchLanguage();
    }

    protected void dealIntent() {

    }

    /**
     * findViewById returns null for any id the subclass layout lacks, so each title field can be
     * null and callers must check before use.
     */
    protected void initViews() {
        tv_left_title_layout = (LinearLayout) findViewById(R.id.tv_left_title_layout);
        tv_center_title_layout = (LinearLayout) findViewById(R.id.tv_center_title_layout);
        tv_right_title_layout = (LinearLayout) findViewById(R.id.tv_right_title_layout);
        iv_left_title = (ImageView) findViewById(R.id.iv_left_title);
        iv_right_title = (ImageView) findViewById(R.id.iv_right_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
    }

    protected void initParams() {
        if (tv_center_title != null) {
            tv_center_title.setFocusable(true);
            tv_center_title.setFocusableInTouchMode(true);
            // Giving the title focus keeps it from landing on the first focusable child, such as
            // an input field.
            tv_center_title.requestFocus();
        }
    }

    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
        this.mResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
        this.mResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
        removeProgressDialog();
        ImageLoader.getInstance().resume();
        DataLoader.getInstance().clearRequest(requestID);
    }

    public void setResume(boolean mResume) {
        this.mResume = mResume;
    }

    public void setFirst(boolean mFirst) {
        this.mFirst = mFirst;
    }

    public boolean isResume() {
        return mResume;
    }

    public boolean isFirst() {
        return mFirst;
    }

    /**
     * One dialog instance is reused, so the cancel listener passed in replaces the previous one;
     * show is skipped once the activity is finishing, because showing a dialog on a finishing
     * activity can fail.
     */
    public final void showProgressDialog(DialogInterface.OnCancelListener mCancel) {
        if (mProgressDialog == null)
            mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(mCancel);
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public final boolean isProgressShowing() {
        return mProgressDialog != null ? mProgressDialog.isShowing() : false;
    }

    /**
     * Safe to call repeatedly and from onDestroy; it only dismisses, keeping the instance for a
     * later show.
     */
    public final void removeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public Locale getSystemCurrentLocale() {
        return getResources().getConfiguration().locale;
    }

    public void switchLanguage() {
        final Resources res = getResources();
        Configuration config = res.getConfiguration();
        // The stored "LANGUAGE_MODE" wins; with no stored value the current locale's language is
        // used. For example, "bo" becomes new Locale("bo"), and an unlisted value such as "fr"
        // keeps the current locale unchanged.
        String language = SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE", getSystemCurrentLocale().getLanguage());

        if ("zh".equals(language)) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("en".equals(language)) {
            config.locale = Locale.ENGLISH;
        } else if ("bo".equals(language)) {
            config.locale = new Locale(language);
        } else {
            config.locale = getSystemCurrentLocale();
        }

        // Also sets the JVM default locale, so Locale-dependent formatting elsewhere in the
        // process follows the same choice.
        Locale.setDefault(config.locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
