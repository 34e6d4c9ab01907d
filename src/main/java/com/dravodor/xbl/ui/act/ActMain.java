/*
 * Hosts the app's main screen. A bottom bar of tab buttons swaps tab views into a single content
 * frame. A draggable left menu shows the user's avatar, name and points and opens other screens.
 * onCreate finds the views first, then sets text sizes, the starting tab and the menu width, then
 * wires the drag layout and click listeners, so every view exists before anything touches it. The
 * frame's first child is the shared state: tabPause, tabResume and tabDestroy forward lifecycle
 * calls to it, and each tab switch pauses it before replacing it. A local broadcast refreshes the
 * menu's user info, and a version check at start may open the upgrade screen.
 */
package com.dravodor.xbl.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVAnalytics;
import com.bumptech.glide.Glide;
import com.bramezo.sdk.ui.glide.transformations.CropCircleTransformation;
import com.bramezo.sdk.util.LogUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.ui.base.BaseLinearLayout;
import com.bramezo.util.ActivityUtil;
import com.bramezo.util.FontUtils;
import com.bramezo.util.PleaseLogin;
import com.dravodor.xbl.R;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.ui.dialog.AppSetLangDialog;
import com.dravodor.xbl.ui.widget.XBLMainTab1Widget;
import com.dravodor.xbl.ui.widget.XBLMainTab2Widget;
import com.dravodor.xbl.ui.widget.XBLMainTab4Widget;
import com.dravodor.xbl.ui.widget.XBLMainTab5Widget;
import com.dravodor.xbl.ui.widget.custom.CustomToast;
import com.dravodor.xbl.ui.widget.menu.DragLayout;

/**
 * 程序主界面 UI
 */
public class ActMain extends BaseActivity {

    /**
     * Holds at most one child, the tab view being shown, because every switch clears it before
     * adding; the tab lifecycle helpers read child 0.
     */
    private FrameLayout view_content;
    private RadioButton btn_news; //新闻资讯
    private RadioButton btn_subject;//直播间
    public TextView btn_everyday_btn; //一键签到
    private RadioButton btn_figure;//闻思修
    private RadioButton btn_me; //我

    /**
     * Cached tab views are null until their tab is first shown, then reused on later switches
     * instead of being rebuilt.
     */
    private View mView1;
    private View mView2;
    private View mView4;
    private View mView5;

    private ImageView iv_user_icon;
    private View left_menu_btn1;
    private View left_menu_btn2;
    private View left_menu_btn3;
    private View left_menu_btn4;
    private View left_menu_btn5;
    private View left_menu_btn6;
    private LinearLayout language_set_lang;
    private LinearLayout app_set;
    private TextView tv_user_name;
    private TextView tv_user_integral;

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show the toast.
     */
    private long exitTime = 0L;

    public View main_tab_leftmenu;

    public View main_tab_bottom;

    public View main_tab_left_class;

    /**
     * Registered on the local broadcast manager; only the ACTION_DYNAMIC_USER_INFO action
     * refreshes the menu's avatar, name and points, and any exception while handling it is
     * swallowed.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, android.content.Intent intent) {
            try {
                String action = intent.getAction();
                LogUtil.d("Broadcast action", action);
                if ("ACTION_DYNAMIC_USER_INFO".equals(action)) {
                    updateDynamicUserInfo();
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_main_view);
        // Views must be looked up first because initParams and initListeners dereference them;
        // initDragLayout assigns menu_view, which showMenu and toggleMenu need.
        initViews();
        initParams();
        initDragLayout();
        initListeners();
    }

    @Override
    protected void initViews() {
        view_content = (FrameLayout) findViewById(R.id.view_content);
        btn_news = (RadioButton) findViewById(R.id.btn_news);
        btn_subject = (RadioButton) findViewById(R.id.btn_subject);
        btn_figure = (RadioButton) findViewById(R.id.btn_figure);
        btn_me = (RadioButton) findViewById(R.id.btn_me);
        btn_everyday_btn = (TextView) findViewById(R.id.btn_everyday_btn);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);

        left_menu_btn1 = findViewById(R.id.left_menu_btn1);
        left_menu_btn2 = findViewById(R.id.left_menu_btn2);
        left_menu_btn3 = findViewById(R.id.left_menu_btn3);
        left_menu_btn4 = findViewById(R.id.left_menu_btn4);
        left_menu_btn5 = findViewById(R.id.left_menu_btn5);
        left_menu_btn6 = findViewById(R.id.left_menu_btn6);
        language_set_lang = (LinearLayout) findViewById(R.id.language_set_lang);
        app_set = (LinearLayout) findViewById(R.id.app_set);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_integral = (TextView) findViewById(R.id.tv_user_integral);

        main_tab_leftmenu = findViewById(R.id.main_tab_leftmenu);
        main_tab_bottom = findViewById(R.id.main_tab_bottom);
        main_tab_left_class = findViewById(R.id.main_tab_left_class);
    }

    @Override
    protected void initListeners() {
        btn_news.setOnClickListener(this);
        btn_subject.setOnClickListener(this);
        btn_everyday_btn.setOnClickListener(this);
        btn_figure.setOnClickListener(this);
        btn_me.setOnClickListener(this);

        left_menu_btn1.setOnClickListener(this);
        left_menu_btn2.setOnClickListener(this);
        left_menu_btn3.setOnClickListener(this);
        left_menu_btn4.setOnClickListener(this);
        left_menu_btn5.setOnClickListener(this);
        left_menu_btn6.setOnClickListener(this);
        language_set_lang.setOnClickListener(this);
        app_set.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        // Shows 0 points as a start value; updateDynamicUserInfo below replaces it with the
        // logged-in user's points.
        tv_user_integral.setText(String.format(getResources().getString(R.string.main_slide_menu_integral_value_title), 0));
        // Bottom labels get 12sp when FontUtils.isUseBoLang() is true and 15sp otherwise.
        if (FontUtils.isUseBoLang()) {
            btn_news.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_subject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_everyday_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_figure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_me.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            btn_news.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn_subject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn_everyday_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn_figure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn_me.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        // A push launch opens the live tab through dealIntent instead of the default news tab.
        if (getIntent().getBooleanExtra("isPush", false)) {
            dealIntent();
        } else {
            // Without the push flag the news tab view is created right away and shown as the
            // starting tab.
            mView1 = new XBLMainTab1Widget(this);
            view_content.addView(mView1);
            btn_news.setChecked(true);
        }

        //自适应屏幕宽度
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) main_tab_left_class.getLayoutParams();
        // The menu panel gets the screen width minus the truncated 30%: on a 1000px screen, 1000 -
        // 300 = 700px.
        mLayoutParams.width = MDMUtils.mScreenWidth - ((int) (MDMUtils.mScreenWidth * 0.3));
        mLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        main_tab_left_class.setLayoutParams(mLayoutParams);

        // The first refresh runs before the receiver is registered, so the menu starts filled and
        // later changes arrive by broadcast; onDestroy unregisters the receiver.
        updateDynamicUserInfo();
        checkNewVersion();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("ACTION_DYNAMIC_USER_INFO");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    private void initDragLayout(){
        // menu_view is assigned only here, so showMenu and toggleMenu rely on onCreate having run
        // initDragLayout; the drag callbacks below do nothing.
        menu_view = (DragLayout) findViewById(R.id.menu_view);
        menu_view.setDragListener(new DragLayout.DragListener() {
            @Override public void onOpen() {

            }

            @Override public void onClose() {

            }

            @Override public void onDrag(float percent) {

            }
        });
    }

    public void showMenu() {
        menu_view.open(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // On the live tab in full-screen mode, back is handed to that tab's dealGoBack
                // instead of the exit logic; mView2 is only ever assigned an XBLMainTab2Widget, so
                // the cast holds.
                if (btn_subject.isChecked() && mView2 != null && ((XBLMainTab2Widget) mView2).isFullScreen) {
                    ((XBLMainTab2Widget) mView2).dealGoBack();
                } else {
                    // Two presses within 2000 ms exit: a press at 5000 shows the toast and stores
                    // 5000; a second at 6500 gives 1500, not over 2000, so ActivityUtil.exit runs,
                    // while one at 7500 would show the toast again.
                    if ((System.currentTimeMillis() - exitTime) > 2000) {//退出应用
                        CustomToast.show(getString(R.string.app_exit), 0);
                        exitTime = System.currentTimeMillis();
                    } else {
                        ActivityUtil.exit();
                    }
                }
                // Only the ACTION_DOWN of the back key is consumed here; its up event and all
                // other keys go to the default dispatch.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because dealIntent reads getIntent(), which would otherwise
        // still return the launching intent.
        setIntent(intent);
        dealIntent();
    }

    @Override
    protected void dealIntent() {
        super.dealIntent();

        try {
            // getExtras() returns null for an intent without extras; the resulting exception is
            // caught and the shown tab stays as it is.
            if (getIntent().getExtras().getBoolean("isPush")) {
                // Skips the swap when the live tab is already shown; the child-count test also
                // covers the empty frame left by a push launch in initParams.
                if (view_content.getChildCount() <= 0 || view_content.getChildAt(0) != mView2) {
                    if (mView2 == null) {
                        mView2 = new XBLMainTab2Widget(this);
                    }
                    tabPause();
                    view_content.removeAllViews();
                    view_content.addView(mView2);
                    tabResume();
                    // The live tab's radio button is checked after the swap so the bottom bar
                    // matches the view shown.
                    btn_subject.setChecked(true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检查是否有新版本
     */
    private void checkNewVersion() {
        try {
            // Reads the version entry from the app config held by SessionContext; a null entry
            // means no prompt.
            JSONObject mJson = SessionContext.getAppConfig("version");
            if (mJson != null) {
                String latest = mJson.getString("latest");//版本号
                String url = mJson.getString("url");//app下载地址
                String desc = mJson.getString("desc");//版本描述
                int status = mJson.getIntValue("status");//升级标志
                // A status of 0 turns the prompt off; a positive compareVersion result is what
                // this code treats as the configured version being newer than the installed one.
                if (status != 0 && latest != null) {
                    int isNewVersion = MDMUtils.compareVersion(latest, MDMUtils.getVersion(this, this.getPackageName()));
                    if (isNewVersion > 0) {
                        String lastTip = SharedPreferenceUtil.getInstance().getString("OPTIONAL_UPDATE_TIP");
                        // No upgrade screen opens when the stored OPTIONAL_UPDATE_TIP equals
                        // latest, so a version already stored there is not prompted again.
                        if (StringUtil.isNotEmpty(lastTip) && lastTip.equals(latest)) {

                        } else {
                            // The upgrade screen receives all four config values, including
                            // status, as extras.
                            Intent mIntent = new Intent(this, ActUpgrade.class);
                            mIntent.putExtra("latest", latest);
                            mIntent.putExtra("url", url);
                            mIntent.putExtra("desc", desc);
                            mIntent.putExtra("status", status);
                            startActivity(mIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Menu entries 1, 2, 3 and 6 and the sign-in button need a login and otherwise show
            // PleaseLogin's prompt; entries 4 and 5, language and settings open directly.
            switch (v.getId()) {
                case R.id.left_menu_btn1:
                    if (SessionContext.isLogin()) {
                        Intent mIntent = new Intent(this, ActUserInfo.class);
                        startActivity(mIntent);
                    } else {
                        PleaseLogin.loginTip(this);
                    }
                    break;

                case R.id.left_menu_btn2:
                    if (SessionContext.isLogin()) {
                        Intent mIntent = new Intent(this, ActMyFavorite.class);
                        startActivity(mIntent);
                    } else {
                        PleaseLogin.loginTip(this);
                    }
                    break;

                case R.id.left_menu_btn3:
                    if (SessionContext.isLogin()) {
                        Intent mIntent = new Intent(this, ActMyMessage.class);
                        startActivity(mIntent);
                    } else {
                        PleaseLogin.loginTip(this);
                    }
                    break;

                case R.id.left_menu_btn4:
                    Intent d1Intent = new Intent(this, ActOfflineDownload.class);
                    startActivity(d1Intent);
                    break;

                case R.id.left_menu_btn5:
                    Intent aboutIntent = new Intent(this, ActJiFen.class);
                    startActivity(aboutIntent);
                    break;
                case R.id.left_menu_btn6:
                    if (SessionContext.isLogin()) {
                        Intent mIntent = new Intent(this, ScoopCenterActivity.class);
                        startActivity(mIntent);
                    } else {
                        PleaseLogin.loginTip(this);
                    }
                    break;
                case R.id.language_set_lang: //语言设置
                    AppSetLangDialog dialog = new AppSetLangDialog(this);
                    dialog.show();
                    break;

                case R.id.app_set: //应用设置
                    Intent about = new Intent(this, SetUpActivity.class);
                    startActivity(about);
                    break;
// 新闻
                case R.id.btn_news:
                    // Each tab case keeps the same order. It does nothing if its view is already
                    // child 0. Otherwise it creates the view once, pauses the outgoing child while
                    // it is still child 0, clears the frame, adds the new view and resumes it.
                    // Calling tabPause after removeAllViews would find the new view or nothing and
                    // leave the old tab unpaused.
                    if (view_content.getChildCount() > 0 && view_content.getChildAt(0) == mView1) {
                    } else {
                        if (mView1 == null) {
                            mView1 = new XBLMainTab1Widget(this);
                        }
                        tabPause();
                        view_content.removeAllViews();
                        view_content.addView(mView1);
                        tabResume();
                    }
                    break;
// 直播间
                case R.id.btn_subject:
                    if (view_content.getChildCount() > 0 && view_content.getChildAt(0) == mView2) {
                    } else {
                        if (mView2 == null) {
                            mView2 = new XBLMainTab2Widget(this);
                        }
                        tabPause();
                        view_content.removeAllViews();
                        view_content.addView(mView2);
                        tabResume();
                        // Only the live tab logs an analytics event, and only when it actually
                        // switches in.
                        AVAnalytics.onEvent(this, "直播点击");
                    }
                    break;
// 闻思修
                case R.id.btn_figure:
                    if (view_content.getChildCount() > 0 && view_content.getChildAt(0) == mView4) {
                    } else {
                        if (mView4 == null) {
                            mView4 = new XBLMainTab4Widget(this);
                        }
                        tabPause();
                        view_content.removeAllViews();
                        view_content.addView(mView4);
                        tabResume();
                    }
                    break;
// 福慧
                case R.id.btn_me:
                    if (view_content.getChildCount() > 0 && view_content.getChildAt(0) == mView5) {
                    } else {
                        if (mView5 == null) {
                            mView5 = new XBLMainTab5Widget(this);
                        }
                        tabPause();
                        view_content.removeAllViews();
                        view_content.addView(mView5);
                        tabResume();
                    }
                    break;

                case R.id.btn_everyday_btn: //一键签到
                    if (SessionContext.isLogin()) {
                        // The sign-in button opens the same screen as left_menu_btn6, under the
                        // same login check.
                        Intent mIntent = new Intent(this, ScoopCenterActivity.class);
                        startActivity(mIntent);
                    } else {
                        PleaseLogin.loginTip(this);
                    }
                    break;

            }
        } catch (Exception e) {
            // Any exception from a click handler is printed and the click is otherwise ignored.
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the tab currently in the frame follows the activity's resume and pause; cached
        // hidden tabs get no call.
        tabResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the tab currently in the frame receives onDestroy; the receiver is removed to match
        // its registration in initParams.
        tabDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 功能：打开左侧菜单
     */
    public void toggleMenu() {
        menu_view.open();
    }

    public DragLayout menu_view;

    /**
     * 动态更新页面数据
     */
    private void updateDynamicUserInfo() {
        try {
            if (SessionContext.isLogin()) {
                // The avatar loads through Glide with the default image as placeholder and a
                // circular crop; points use the same string resource as the initial 0.
                Glide.with(this).load(SessionContext.getUserInfo().user.avatar).placeholder(R.drawable.user_touxiang_01).centerCrop().transform(new CropCircleTransformation(this)).into(iv_user_icon);
                tv_user_name.setText(SessionContext.getUserInfo().user.nickName);
                tv_user_integral.setText(getString(R.string.main_slide_menu_integral_value_title, SessionContext.getUserInfo().user.point));
                tv_user_name.setVisibility(View.VISIBLE);
                tv_user_integral.setVisibility(View.VISIBLE);
            } else {
                // Logged-out users see the default avatar with name and points hidden; an
                // exception in either branch leaves the views as far as they got.
                iv_user_icon.setImageResource(R.drawable.user_touxiang_01);
                tv_user_name.setVisibility(View.GONE);
                tv_user_integral.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public void tabResume() {
        // Each lifecycle helper acts only when child 0 is a BaseLinearLayout, so an empty frame or
        // any other view type is ignored.
        if (view_content.getChildCount() > 0 && view_content.getChildAt(0) instanceof BaseLinearLayout) {
            BaseLinearLayout mTabView = (BaseLinearLayout) view_content.getChildAt(0);
            mTabView.onResume();
        }
    }

    public void tabPause() {
        if (view_content.getChildCount() > 0 && view_content.getChildAt(0) instanceof BaseLinearLayout) {
            BaseLinearLayout mTabView = (BaseLinearLayout) view_content.getChildAt(0);
            mTabView.onPause();
        }
    }

    public void tabDestroy() {
        if (view_content.getChildCount() > 0 && view_content.getChildAt(0) instanceof BaseLinearLayout) {
            BaseLinearLayout mTabView = (BaseLinearLayout) view_content.getChildAt(0);
            mTabView.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded only to the tab currently shown, and only if it is a
        // BaseLinearLayout.
        View curView = null;
        try {
            if (view_content.getChildCount() > 0) {
                curView = view_content.getChildAt(0);
            }
            if (curView instanceof BaseLinearLayout) {
                ((BaseLinearLayout) curView).onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
