/*
 * Shows an on-demand video column page, with a player on top, a row of day tabs (each backed by a
 * ModVodStyle9DianboDetailFragment for that day's range) and a calendar dialog for picking another
 * day. The view is built once: it computes the day lists, creates the tabs and loads the current
 * VodBean into the player. A day change from either a tab or the calendar is broadcast on the
 * module sign as "dianbo_date_change", carrying selectDateTime in milliseconds and an is_go_detail
 * flag. An "update_dianbo_relation" event fills the player's related list. The player follows the
 * fragment lifecycle, rotation switches the page between full-screen and normal layout, and
 * viewing statistics are reported when the page shows and when it stops.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbefen.android.factory.adapter.TabFragmentAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModVodStyle9DianboVideoFragment extends BaseSimpleFragment implements VideoPlayListener {

    /**
     * Default 16:9 aspect ratio. setVodDetailDate overwrites it from the bean, and initVideoView
     * falls back to 16 or 9 for a zero value only when the bean is null.
     */
    private int ratioWidth = 16, ratioHeight = 9;

    public VideoPlayerBase videoPlayer;
    private LinearLayout video_detail_layout;
    private TabFragmentAdapter mTabFragmentAdapter;
    /**
     * The four mPastDay lists and mPastDaysTitle are read together by tab index in
     * initTabLayoutView and setCurrentFragmentPostition. Each must therefore have at least as many
     * entries as mPastDaysTitle.
     */
    private ArrayList<String> mPastDayDateBegins;
    private ArrayList<String> mPastDayDateEnds;
    /**
     * Day start times as decimal strings in seconds. setCurrentFragmentPostition multiplies them
     * by 1000 to get milliseconds.
     */
    private ArrayList<String> mPastDayTimeBegins;
    private ArrayList<String> mPastDaysTitle;
    private ArrayList<String> mPastWeeksTitle;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView img_wangqi;
    /**
     * Committed selected day in milliseconds. It is sent with every dianbo_date_change event and
     * used to open the calendar.
     */
    private long mSelectDatetime;
    /**
     * Pending day picked in the open calendar dialog. It only becomes mSelectDatetime when the
     * confirm button is pressed.
     */
    private long mSelectCalendarTime;
    private Dialog mDialog;
    private View dialogView;
    private String id_2;
    private String starttime;
    private String endtime;
    /**
     * Read from the module attribute attrs/showTodayData. "1" and "2" allow a tab for today, and
     * any other value (default "0") leaves it out.
     */
    private String showTodayData;
    /**
     * Set from the fragment arguments. It must be set before initDate runs, because both the
     * selected day and the today tab depend on it.
     */
    private boolean currentDayNoData;

    private CloudStatisticsShareBean statisticsShareBean;

    private VodBean bean;
    private String title;
    private String is_audio;

    private String logo_url;
    private String url;
    private String brife;
    private String column_id;
    private String column_name;
    private String bundle_id;
    private String module_id;
    private String content_id;
    private String content_fromid;
    private String pic_url;
    private String content_url;
    private String requesturl;

    private Map<String, String> share_map;

    public ModVodStyle9DianboVideoFragment() {
    }

    /**
     * A zero mSelectDatetime means "today" in getContentView. The statistics bean is derived here
     * from the given bean, so refreshData must recompute it when the bean changes.
     */
    public ModVodStyle9DianboVideoFragment(String id,String starttime,String endtime, VodBean bean,long mSelectDatetime) {
        this.id_2 = id;
        this.bean = bean;
        this.starttime = starttime;
        this.endtime = endtime;
        this.mSelectDatetime = mSelectDatetime;
        this.mSelectCalendarTime = mSelectDatetime;
        statisticsShareBean = VodUtil.getCloudBean(bean);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is built only once and cached in mContentView. Registering on the event bus
        // happens inside this branch, so it also happens only once.
        if (mContentView == null) {
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.vod9_detail_type_three_player, null);
            assignViews(mContentView);
            EventUtil.getInstance().register(this);
            // A time of 0 is treated as unset and replaced by the current time.
            initDate(mSelectDatetime==0?Calendar.getInstance().getTimeInMillis():mSelectDatetime);
            initTabLayoutView();
            setVodDetailDate();
            setListener();
        }

        // A cached view may still be attached to the parent from an earlier creation. It is
        // detached here, because returning a view that still has a parent would fail when it is
        // added again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        Bundle arge = getArguments();
        if(null != arge){
            currentDayNoData = arge.getBoolean("currentDayNoData");
        }
        // The default "0" gives no today tab (see initDate).
        showTodayData = ConfigureUtils.getMultiValue(module_data, "attrs/showTodayData", "0");
    }

    private void assignViews(View view) {
        RelativeLayout video_container = (RelativeLayout) view.findViewById(R.id.video_container);
        // The player is created in code rather than inflated, and placed into the video_container
        // layout.
        videoPlayer = VideoPlayer.createVideoPlayer(mContext);
        video_container.addView(videoPlayer);

        video_detail_layout = (LinearLayout) view.findViewById(R.id.video_detail_layout);

        img_wangqi = (ImageView) view.findViewById(R.id.img_wangqi);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }


    /**
     * Splits the time into two values. mSelectDatetime is the day the page treats as selected. The
     * local selectCalendarTime is the anchor passed to MXUTimeFormatUtil to build the day lists.
     * For a past day, only the anchor moves one day later. For today with currentDayNoData, only
     * mSelectDatetime moves back one day.
     */
    private void initDate(long selectCalendarTime) {
        mSelectDatetime = selectCalendarTime;
        //选中的不是今天时，以后一天作为日期列表的起点
        if (!MXUTimeFormatUtil.isToday(selectCalendarTime)) {
            selectCalendarTime = MXUTimeFormatUtil.getLaterDate(selectCalendarTime, 1);
        }else if(currentDayNoData){
            //如果今天没有数据，则页面选中为昨天
            mSelectDatetime = MXUTimeFormatUtil.getLaterDate(selectCalendarTime, -1);
        }

        // haveToday stays false for any showTodayData other than "1" or "2". For "2", today with
        // currentDayNoData false gives true, and today with currentDayNoData true gives false. It
        // is checked against mSelectDatetime, which may already have been moved to yesterday
        // above.
        boolean haveToday = false;
        if(TextUtils.equals(showTodayData,"1")){
            haveToday = MXUTimeFormatUtil.isToday(mSelectDatetime);
        }else if(TextUtils.equals(showTodayData,"2")){
            //当天无数据时不展示今天
            if(currentDayNoData){
                haveToday = false;
            } else {
                haveToday = MXUTimeFormatUtil.isToday(mSelectDatetime);
            }
        }

        // All five lists use the same anchor and flag so that their entries line up by tab index.
        mPastDaysTitle = MXUTimeFormatUtil.getPastDays(selectCalendarTime,haveToday);
        mPastWeeksTitle = MXUTimeFormatUtil.getPastWeeks(selectCalendarTime,haveToday);
        mPastDayDateBegins = MXUTimeFormatUtil.getPastDayBegin(selectCalendarTime,haveToday);
        mPastDayTimeBegins = MXUTimeFormatUtil.getPastDayTimeBegin(selectCalendarTime,haveToday);
        mPastDayDateEnds = MXUTimeFormatUtil.getPastDayEnds(selectCalendarTime,haveToday);
    }

    private void initTabLayoutView() {
        for (int i = 0; i < mPastDaysTitle.size(); i++) {
            // Each tab gets its own detail fragment holding that day's begin and end strings plus
            // the current id_2. The fragments are built once here, and refreshData does not
            // rebuild them.
            ModVodStyle9DianboDetailFragment fragment = new ModVodStyle9DianboDetailFragment(sign, module_data, mPastDayDateBegins.get(i), mPastDayDateEnds.get(i), id_2);
            fragments.add(fragment);
        }

        mTabFragmentAdapter = new TabFragmentAdapter(fragments, mPastWeeksTitle, mPastDaysTitle, getChildFragmentManager(), mContext);
        viewPager.setAdapter(mTabFragmentAdapter);
        // The listener is added only after setup, so tab 0 does not get an onTabSelected callback.
        // Its colors are set by hand below instead.
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(mTabFragmentAdapter.getTabView(i));
            }
        }

        //初始化选中状态的View
        View view = tabLayout.getTabAt(0).getCustomView();
        TextView week_en = view.findViewById(R.id.week_en);
        TextView date_num = view.findViewById(R.id.date_num);
        week_en.setTextColor(getResources().getColor(R.color.tab_dianbo_selected));
        date_num.setTextColor(getResources().getColor(R.color.tab_dianbo_selected));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager, recolors the tab and broadcasts the new day.
                setCurrentFragmentPostition(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the colors are reset on unselect. The event is sent by the newly selected
                // tab.
                initSelectedTabView(tab,false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With showTodayData "1" and no data today, the second tab is selected at startup. This
        // expects at least two tabs to exist.
        if(TextUtils.equals(showTodayData,"1")&&currentDayNoData){
            TabLayout.Tab tabAt = tabLayout.getTabAt(1);
            setCurrentFragmentPostition(tabAt);
        }

    }

    /**
     * Moves the pager without animation, then converts the tab's start time from seconds to
     * milliseconds. For example, "86400" becomes 86400000. A non-numeric string makes
     * Long.parseLong throw. is_go_detail is false here, which marks the change as coming from a
     * tab rather than from the calendar confirm.
     */
    private void setCurrentFragmentPostition(TabLayout.Tab tab){
        viewPager.setCurrentItem(tab.getPosition(),false);
        //初始化选中状态的View
        initSelectedTabView(tab,true);

        int i1 = tab.getPosition();
        mSelectDatetime = Long.parseLong(mPastDayTimeBegins.get(i1))*1000;
        Bundle bundle =new Bundle();
        bundle.putLong("selectDateTime",mSelectDatetime);
        bundle.putBoolean("is_go_detail",false);
        EventUtil.getInstance().post(sign, "dianbo_date_change",bundle);
    }

    /**
     * Relies on the custom tab view from TabFragmentAdapter.getTabView containing week_en and
     * date_num views.
     */
    private void initSelectedTabView(TabLayout.Tab tab,boolean isSelected) {
        View customView = tab.getCustomView();
        TextView week_en = customView.findViewById(R.id.week_en);
        TextView date_num = customView.findViewById(R.id.date_num);
       if(isSelected){
           week_en.setTextColor(getResources().getColor(R.color.tab_dianbo_selected));
           date_num.setTextColor(getResources().getColor(R.color.tab_dianbo_selected));
       }else{
           week_en.setTextColor(getResources().getColor(R.color.tab_dianbo_unselect));
           date_num.setTextColor(getResources().getColor(R.color.tab_dianbo_unselect));

       }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The title falls back to an empty string when no bean is set. initVideoView replaces it
        // later when a bean exists.
        actionBar.setTitle(bean == null ? "" : bean.getColumn_name());
        actionBar.setBackView(R.drawable.vod9_nav_white_back);
        int iconPadding = Util.toDip(12);
        ImageView collection = new ImageView(mContext);
        collection.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        ThemeUtil.setImageResource(mContext,collection,R.drawable.vod9_news_detail_white_share);
        // The menu id 3 here is the same id that onMenuClick checks to start sharing.
        actionBar.addMenu(3, collection);
    }

    @Override
    public void onMenuClick(int id, View menuItem) {
        super.onMenuClick(id, menuItem);
        if(id == 3){
            // An empty argument means goShare does not add the from_full_video key.
            goShare("");
        }
    }

    /**
     * Copies display and share fields from the bean. When the bean is null, these fields keep
     * their previous values. The player is still reset and a page-finished statistic is still
     * reported.
     */
    private void setVodDetailDate() {
        if (bean != null) {
            url = bean.getVideo();
            title = bean.getColumn_name();
            brife = bean.getBrief();
            is_audio = bean.getIs_audio();

            ratioWidth = bean.getRatioWidth();
            ratioHeight = bean.getRatioHeight();

            // Uses the logo as the share picture, falling back to the index picture when the logo
            // is empty.
            logo_url = TextUtils.isEmpty(bean.getLogo()) ? bean.getIndexpic() : bean.getLogo();

            column_id = bean.getColumn_id();
            column_name = bean.getColumn_name();
            bundle_id = bean.getBundle_id();

            module_id = bean.getModule_id();
            content_id = bean.getContent_id();
            content_fromid = bean.getContent_fromid();
        }

        initVideoView(bean);

        VodUtil.vodPageFinished(mContext, statisticsShareBean);
    }

    /********************************  创建视频播放View **********************************/
    private void initVideoView(VodBean bean) {

        // Without a bean, the player is configured with an empty URL and the 16:9 fallback, then
        // stopped, so it shows nothing playable.
        if(bean == null){
            videoPlayer.setVideoUrl("");
            videoPlayer.setTopShareBtnVisible(false).setVideoLayoutBaseData(this.sign, module_data, ratioWidth == 0 ? 16 : ratioWidth, ratioHeight == 0 ? 9 : ratioHeight, Variable.WIDTH).setOnVideoPlayListener(this)
                    .setAutoRoate(true).onOrientationPortrait();
            videoPlayer.setShowTopBack(false);
            videoPlayer.hideTopView();
            videoPlayer.onStop();
            return;
        }

        actionBar.setTitle(bean.getColumn_name());

        // With a bean, the bean's ratio is passed through as is, without the zero fallback used
        // above.
        videoPlayer.setTopShareBtnVisible(false).setVideoLayoutBaseData(this.sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH).setOnVideoPlayListener(this)
                .setAutoRoate(true).onOrientationPortrait();
        videoPlayer.setShowTopBack(false);
        videoPlayer.hideTopView();

        // Ad data takes the ad path with the URL. Otherwise a PlayBean is built from the bean's
        // title, URL, audio flag, content id and bundle id.
        if (bean != null && bean.getAd_basebean() != null) {
            videoPlayer.initAdData(bean.getAd_basebean(), url);
        } else {
            PlayBean playBean = new PlayBean();
            playBean.setTitle(bean.getTitle());
            playBean.setM3u8(url);
            Log.e("vod9_player", " loadRelaVodData playurl = " + url);
            playBean.setIs_audio(bean.getIs_audio());
            playBean.setId(bean.getContent_id());
            playBean.setBundle_id(bean.getBundle_id());
            videoPlayer.setPlayBean(playBean);
        }
    }


     /******************************  初始化创建视频播放器end ************************************/

    private void setListener() {
        // OnClickEffectiveListener is used in place of a plain click listener for the calendar
        // icon.
        img_wangqi.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showDateDialog();
            }
        });
    }

    private void showDateDialog() {
        // A new Dialog and a new inflated view are created on every click. The earlier dialog is
        // only replaced in mDialog.
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_calenderview_select, null);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // 将布局设置给Dialog
        mDialog.setContentView(dialogView);
        // A transparent window background with MATCH_PARENT size lets the layout draw its own
        // full-screen backdrop.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 宽高充满屏幕
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //设置CalenderView的值
        CalendarView calenderView = dialogView.findViewById(R.id.calenderView);

        LinearLayout cancel_layout = dialogView.findViewById(R.id.calenderView_cancel);
        LinearLayout sure_layout = dialogView.findViewById(R.id.calenderView_sure);

        Calendar calendar = Calendar.getInstance();
        // The maximum date is the current moment, so future days cannot be picked.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE));
        //设置CalendarView的最大值为今天
        calenderView.setMaxDate(calendar.getTimeInMillis());
        // The calendar opens on mSelectDatetime, and confirm copies mSelectCalendarTime, which
        // starts from that day and follows the day-change listener below.
        mSelectCalendarTime = mSelectDatetime;
        calenderView.setDate(mSelectDatetime);
        calenderView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are zero-based, so one is added before parsing. The first
                // month is written as 1. The string is parsed in the default time zone, so
                // mSelectCalendarTime becomes local midnight of the picked day. A ParseException
                // is only printed, and the previous pending value is kept.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String date = year + "-" + (month+1) + "-" + dayOfMonth;
                try {
                    Date parse = format.parse(date);
                    mSelectCalendarTime = parse.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        //确认按钮
        sure_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Confirm commits the pending day and broadcasts it with is_go_detail true. The
                // tab row is not rebuilt here.
                mDialog.dismiss();
                mSelectDatetime = mSelectCalendarTime;
                Bundle bundle =new Bundle();
                bundle.putLong("selectDateTime",mSelectDatetime);
                bundle.putBoolean("is_go_detail",true);
                EventUtil.getInstance().post(sign, "dianbo_date_change",bundle);
            }
        });

        //取消按钮
        cancel_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Cancel only closes the dialog, leaving mSelectDatetime and the tabs unchanged.
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }


    @Override
    public void back() {
        // 2 is Configuration.ORIENTATION_LANDSCAPE. Back in landscape leaves full screen by
        // forcing portrait, and only in portrait does it leave the page.
        if (getResources().getConfiguration().orientation == 2) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public void loadVideoUrl(String videoUrl) {
        // Both null and empty URLs end in the invalid-address toast instead of being passed to the
        // player.
        if (!("").equals(videoUrl) && (videoUrl != null)) {
            videoPlayer.setVideoUrl(videoUrl);
        } else {
            showToast(getString(R.string.vod_invalid_address) + "！", 100);
        }
    }

    @Override
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        // "1" marks the share as started from the full-screen player through the from_full_video
        // key.
        goShare("1");
    }

    @Override
    public void comment() {
        // Opening comments requires a non-empty module_id, which is only set from a bean in
        // setVodDetailDate.
        if(!TextUtils.isEmpty(module_id)){
            Bundle bundle = new Bundle();
            bundle.putString("cmid", id_2);
            bundle.putString("app_uniqueid", bundle_id);
            bundle.putString("mod_uniqueid", module_id);
            bundle.putString("content_id", content_id);
            bundle.putString("column_id", column_id);
            bundle.putSerializable("CloudStatisticsbean", statisticsShareBean);
            Go2Util.goToComment(mContext, sign,true, bundle);
        }
    }

    @Override
    public void finish() {

    }

    @Override
    public void left2Right() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the detail area and the action bar so the player fills the screen.
        // Portrait restores both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoPlayer.onOrientationLandscape();
            video_detail_layout.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoPlayer.onOrientationPortrait();
            video_detail_layout.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first granted screen-capture result is kept in the shared Variable
                // fields. The granted state is also saved under "screenpermission".
                if (Variable.CAPTUREINTENT == null) {
                    Variable.CAPTUREINTENT = data;
                    Variable.CAPTURERESULT = resultCode;
                    mSharedPreferenceService.put("screenpermission", true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onResume();
        // A running FloatWindowService is stopped 100 ms after the page resumes.
        if (Util.isServiceRunning(FloatWindowService.class.getName())) {
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.stopService(new Intent(mContext, FloatWindowService.class));
                }
            }, 100);
        }
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }


    /**
     * Set to -1 by onStop and never reset, so every later onStart reports the page again.
     */
    private int videoState = 0;

    @Override
    public void onStop() {
        super.onStop();
        videoPlayer.onStop();
        videoState = -1;
        // Reports watched time as getCurrentDuration divided by 1000 with integer division. For
        // example, 95400 is reported as "95".
        VodUtil.onVodStatisticAction(mContext, statisticsShareBean, String.valueOf(videoPlayer.getCurrentDuration() / 1000));
    }

    @Override
    public void onStart() {
        super.onStart();
        //页面停止后重新显示时再次上报统计
        if(videoState == -1 && bean != null) {
            VodUtil.vodPageFinished(mContext, statisticsShareBean);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onPause();
    }

    @Override
    public void onDetach() {
        // The player is destroyed before the fragment detaches.
        videoPlayer.onDestroy();
        super.onDetach();
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    private void goShare(String full_screen) {
        // Sharing needs a bean, and a null bean shows a toast instead.
        if (bean == null) {
            showToast("内容为空，无法分享！");
            return;
        }
        String share_content = getString(R.string.vod_i_use) + "@" + Variable.APP_NAME + getString(R.string.vod_client_watch) + "《" + title + "》 ";
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The bean's brief is used as share text when present. Otherwise a sentence is built from
        // the app name and the title.
        bundle.putString("content", !TextUtils.isEmpty(brife) ? brife : share_content);
        bundle.putString("module", sign);
        // The link is chosen in order. If a default share link is set, it is that link plus
        // "pages/dianbo/index.html?id=" and the rid. Otherwise, if the content URL is not empty,
        // the outlink parameters are appended with "&" when the URL already has "?", so "a?x=1"
        // becomes "a?x=1&_hgOutLink=…", and with "?" otherwise. If neither exists, the link is an
        // empty string.
        bundle.putString("content_url", !TextUtils.isEmpty(Variable.SHARE_Default_Link) ?
                ((Variable.SHARE_Default_Link + "pages/dianbo/index.html?id=" + bean.getRid())) :
                (!Util.isEmpty(bean.getContent_url()) ?
                        (bean.getContent_url().contains("?") ? (bean.getContent_url() + "&_hgOutLink=vod/videoDetail&id=" + bean.getRid()) :
                                (bean.getContent_url() + "?_hgOutLink=vod/videoDetail&id=" + bean.getRid())) : ""));
        bundle.putString("pic_url",logo_url);
        if (!TextUtils.isEmpty(full_screen)) {
            bundle.putString("from_full_video", full_screen);
        }
        bundle.putSerializable("CloudStatisticsbean",statisticsShareBean);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * The bean is cleared first so that a null argument leaves the page with no bean. In that case
     * id_2 and the statistics bean keep their old values. The detail fragments keep the id they
     * were created with.
     */
    public void refreshData(VodBean newVodBean) {
        this.bean = null;
        if(newVodBean != null) {
            this.bean = newVodBean;
            this.id_2 = newVodBean.getId();
            statisticsShareBean = VodUtil.getCloudBean(newVodBean);
        }

        setVodDetailDate();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only events for this module's sign and the "update_dianbo_relation" key are handled.
        // event.object must be a list that VodJsonParse can turn into play beans, which are passed
        // with -1 and shown under the related label.
        if (EventUtil.isEvent(event, sign, "update_dianbo_relation")) {
            videoPlayer.setDramaDataList(VodJsonParse.getVodPlaybeanList((ArrayList)event.object), -1);
            videoPlayer.setDramaText("相关");
        }
    }

}
