/*
 * Plays one on-demand video or one episode of a series in a player at the top of the screen, with
 * a header and comment list below it. onCreate builds the views and registers for login and
 * event-bus callbacks. getNewData then fetches either the episode list or a single item, and both
 * paths end in setDataToView. That method picks cur_bean, copies its fields, configures the player
 * and the episode strip, and schedules a comment refresh through onLoadMore. Most click handlers,
 * sharing, statistics and commenting read cur_bean or fields copied from it, and do nothing until
 * a fetch has set it. In series mode the watch position is stored in the local database on stop
 * and before switching episode, and is read back as the resume offset.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.Vod2CommentAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.DanmuBean;
import com.zenbefen.android.factory.bean.Vod2DetailBean;
import com.zenbefen.android.factory.fragment.ModVodStyle5InfoFragment;
import com.zenbefen.android.factory.fragment.ModVodStyle5ProgramFragment;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.parse.Vod2JsonParse;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.Vod2Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.statistics.CloudEvent;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the player layout's listener for fullscreen, share, comment and back, and as the comment
 * list's loader through onLoadMore.
 */
public class ModVodStyle5Detail1Activity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener, DataLoadListener, VideoViewLayout.VideoPayListener {

    /**
     * column_id and video_id come from the launch bundle in getNewData. The rest, and video_id
     * again, are copied from cur_bean in setDataToView.
     */
    private String url, column_id, bundle_id, title, pic_url, content_id, mod_uniqueid, app_uniqueid, module_id, video_id,
            logo_url, content_url;
    private VideoViewLayout video_layout;
    private RelativeLayout root_layout;
    //列表
    private View mHeaderView;
    private CircleImageView vod2_info_useravatar;
    private TextView vod2_info_name, vod2_info_commenttext;
    private LinearLayout.LayoutParams programpar;
    private LinearLayout vod2_info_name_layout, vod2_info_moreprogram_layout, vod2_info_moreprogram,
            vod2_info_program_layout, vod2_info_comment_layout;
    private HorizontalScrollView vod2_info_program_sclayout;
    private ListViewLayout mListViewLayout;
    /**
     * cur_bean is the item on screen. old_bean is the last bean saveDateToDB persisted, and
     * loadVideoUrl compares against it so the same video URL is not loaded again.
     */
    private Vod2DetailBean cur_bean, old_bean;
    /**
     * Portrait player height, set to 200dp in initVideoView and restored when the device returns
     * to portrait.
     */
    private int videoHeight;
    private ArrayList<Vod2DetailBean> programList;
    /**
     * Defaults to 4:3 until setDataToView reads the ratio from the bean.
     */
    private int ratioWidth = 4, ratioHeight = 3;
    private BaseFragment programfragment, infofragment;
    /**
     * Event names posted through EventUtil under this screen's sign and matched in
     * onEventMainThread.
     */
    public static String closeProgramFragment = "com.zenbefen.android.factory.closeProgramFragment";
    public static String closeInfoFragment = "com.zenbefen.android.factory.closeInfoFragment";
    public static String saveDateToDB = "com.zenbefen.android.factory.saveDateToDB";
    /**
     * Set to VIDEO_STOP in onStop and not reset by this class, so every onStart after the first
     * stop sends another click statistic.
     */
    private int videoState = 0;
    private Map<String, String> share_map;
    /**
     * Resume offset for setVideoUrl, parsed from the bean's see_duration, which saveDateToDB fills
     * from the player's getCurrentPosition.
     */
    private int lastPoition;
    private static final int VIDEO_STOP = -1;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is hidden, but initVideoView still hands it to the player through
        // showWithActionBar.
        actionBar.setTitle("");
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vod5_play_detail, false);
        // assignViews must run before initView, because initView adds the list into root_layout.
        assignViews();
        initView();

        // Paired with the unregister calls in onDestroy. The EventUtil registration is what
        // delivers events to onEventMainThread.
        LoginUtil.getInstance(mContext).register(this);

        EventUtil.getInstance().register(this);
        // Runs last because the fetch callbacks use mListViewLayout and the header views built by
        // initView.
        getNewData();
    }

    private void assignViews() {
        video_layout = (VideoViewLayout) findViewById(R.id.video_layout);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one before the data is reloaded. cur_bean is cleared so
        // setDataToView selects from fresh data, and the adapter is emptied so the next refresh
        // treats the list as empty and can show cached comments.
        setIntent(intent);
        getModuleData();
        cur_bean = null;
        if (mListViewLayout != null && mListViewLayout.getAdapter() != null)
            mListViewLayout.getAdapter().clearData();
        getNewData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning after onStop counts as a new view and resends the click statistic, but only
        // once data has been shown.
        if (videoState == VIDEO_STOP && cur_bean != null)
            CloudStatisticsUtil.sendContent(mContext, getCloudShareBean(), String.valueOf(CloudEvent.click));
    }

    @Override
    protected void onResume() {
        super.onResume();
        video_layout.onResume();
        // Re-evaluated on every resume, so the comment bar reflects a login made in the login
        // screen opened from it.
        checkIsLogin();
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }

    private void getNewData() {
        // In series mode "id" is the series column and "video_id" optionally picks an episode
        // inside it.
        column_id = bundle.getString("id");
        video_id = bundle.getString("video_id");

        // Without a column id no request is made and the list keeps its initial state.
        if (TextUtils.isEmpty(column_id))
            return;
        // The static Vod2Util.is_tvplay flag selects the episode-list request or the single-item
        // request.
        if (Vod2Util.is_tvplay)
            getProgramData();
        else
            getItemData();
    }

    private void initView() {
        // Pull-to-load stays disabled until a comment page arrives and onLoadMore sets it from the
        // page size.
        mListViewLayout = new ListViewLayout(mContext, null);
        mListViewLayout.setListLoadCall(this);
        mListViewLayout.setAdapter(new Vod2CommentAdapter(mContext));
        mListViewLayout.setEmptyText(getString(R.string.vod_no_relative_comment));
        mListViewLayout.setEmptyTextColor("#999999");
        mListViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        mListViewLayout.getListView().setPullLoadEnable(false);

        // -1 is MATCH_PARENT for both width and height.
        root_layout.addView(mListViewLayout, new LinearLayout.LayoutParams(-1, -1));

        // Template size of 120x60dp for episode tiles. initProgramLayout copies its width and
        // height into new params for each tile.
        programpar = new LinearLayout.LayoutParams(Util.dip2px(120), Util.dip2px(60));

        // The header is inflated and wired only once, even though initView also sets it on the
        // list each time it runs.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.vod5_info_header, null);
            vod2_info_name_layout = (LinearLayout) mHeaderView.findViewById(R.id.vod2_info_name_layout);
            vod2_info_name = (TextView) mHeaderView.findViewById(R.id.vod2_info_name);
            vod2_info_moreprogram_layout = (LinearLayout) mHeaderView.findViewById(R.id.vod2_info_moreprogram_layout);
            vod2_info_moreprogram = (LinearLayout) mHeaderView.findViewById(R.id.vod2_info_moreprogram);
            vod2_info_program_sclayout = (HorizontalScrollView) mHeaderView.findViewById(R.id.vod2_info_program_sclayout);
            vod2_info_program_layout = (LinearLayout) mHeaderView.findViewById(R.id.vod2_info_program_layout);
            vod2_info_useravatar = (CircleImageView) mHeaderView.findViewById(R.id.vod2_info_useravatar);
            vod2_info_comment_layout = (LinearLayout) mHeaderView.findViewById(R.id.vod2_info_comment_layout);
            vod2_info_commenttext = (TextView) mHeaderView.findViewById(R.id.vod2_info_commenttext);

            vod2_info_name_layout.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Taps before the data arrives are ignored because the fragment needs the
                    // bean's brief.
                    if (cur_bean == null)
                        return;
                    // The fragment is added over root_layout and the list is hidden. The list is
                    // shown again when a closeInfoFragment event removes the fragment.
                    infofragment = new ModVodStyle5InfoFragment(sign, cur_bean.getBrief());
                    infofragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_null);
                    fragmentTransaction.add(root_layout.getId(), infofragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    Util.setVisibility(mListViewLayout, View.INVISIBLE);
                }
            });

            vod2_info_moreprogram.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (cur_bean == null)
                        return;
                    // The episode picker receives the shared video_layout and the same column id.
                    // It is removed through the closeProgramFragment event.
                    programfragment = new ModVodStyle5ProgramFragment(sign, column_id, video_layout);
                    programfragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_null);
                    fragmentTransaction.add(root_layout.getId(), programfragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    Util.setVisibility(mListViewLayout, View.INVISIBLE);
                }
            });

            ///评论
            vod2_info_comment_layout.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // An empty user token means the user is not logged in, so tapping opens login
                    // instead of the comment screen.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN))
                        Go2Util.goLoginActivity(mContext, sign);
                    else
                        comment();
                }
            });
        }
        mListViewLayout.setHeaderView(mHeaderView);
    }

    /**
     * Switches the comment bar between a centred login prompt with no avatar and a left-aligned
     * prompt with the user's avatar.
     */
    private void checkIsLogin() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            vod2_info_useravatar.setVisibility(View.GONE);
            vod2_info_commenttext.setGravity(Gravity.CENTER);
            vod2_info_commenttext.setText(getString(R.string.vod_login_say_suggest));
            ThemeUtil.setImageResource(vod2_info_useravatar, R.drawable.info_user_avatar_right);
        } else {
            vod2_info_useravatar.setVisibility(View.VISIBLE);
            vod2_info_commenttext.setGravity(Gravity.CENTER_VERTICAL);
            vod2_info_commenttext.setText(getString(R.string.vod_i_say_something));
            // Loads the avatar at 31dp square, with the default avatar as placeholder.
            ImageLoaderUtil.loadingImg(mContext, Variable.SETTING_USER_AVATAR, vod2_info_useravatar,
                    R.drawable.info_user_avatar_right, Util.toDip(31), Util.toDip(31));
        }
    }

    /**
     * 获取单个视频详情
     */
    private void getItemData() {
        //刷新播放页数据
        String requesturl = ConfigureUtils.getUrl(api_data, "item") + "&id=" + column_id;
        mDataRequestUtil.request(requesturl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                // An invalid payload shows the failure state and leaves cur_bean as it was.
                if (!ValidateHelper.isValidData(mContext, t)) {
                    mListViewLayout.showFailure();
                    return;
                }
                // A parse exception leaves cur_bean unchanged; after launch or onNewIntent it is
                // still null, so the failure branch below runs.
                try {
                    cur_bean = Vod2JsonParse.getVodDetailBean(new JSONObject(t));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (cur_bean == null) {
                    mListViewLayout.showFailure();
                } else {
                    setDataToView();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mListViewLayout.showFailure();
            }
        });
    }

    /**
     * 电视剧获取剧集列表
     */
    private void getProgramData() {
        // An episode list already loaded in this instance is reused without a request, and
        // setDataToView chooses the episode again from video_id.
        if (programList != null && programList.size() > 0) {
            setDataToView();
            return;
        }
        // Requests only the first page at offset 0, with count DEFAULT_COUNT / 4 using integer
        // division (for example 20 gives 5).
        String requesturl = ConfigureUtils.getUrl(api_data, "tv_playInfo") + "&count=" + (Variable.DEFAULT_COUNT / 4) + "&column_id=" + column_id + "&offset=" + 0;
        mDataRequestUtil.request(requesturl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!ValidateHelper.isValidData(mContext, t)) {
                    mListViewLayout.showFailure();
                    return;
                }
                programList = Vod2JsonParse.getVodDetailList(t);
                if (programList != null && programList.size() != 0) {
                    // Defaults to the first episode; setDataToView may replace it with the one
                    // matching video_id.
                    cur_bean = programList.get(0);
                    setDataToView();
                } else {
                    mListViewLayout.showFailure();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mListViewLayout.showFailure();
            }
        });
    }

    /**
     * 设置数据
     */
    private void setDataToView() {
        // With a video_id and a list, the episode whose id matches is chosen; for example, with
        // video_id "7" and ids 5, 6, 7 the third bean is taken. Otherwise getDBBean may replace
        // the bean with the one saved for this series, restoring the last watched episode.
        if (!TextUtils.isEmpty(video_id) && programList != null) {
            for (Vod2DetailBean bean : programList) {
                if (TextUtils.equals(video_id, bean.getId())) {
                    cur_bean = bean;
                    break;
                }
            }
            if (cur_bean == null) {
                cur_bean = programList.get(0);
            }
        } else {
            cur_bean = getDBBean(cur_bean);
        }

        // Reached with null when neither the fetch nor the database supplied a bean.
        if (cur_bean == null) {
            mListViewLayout.showFailure();
            return;
        }
        video_id = cur_bean.getId();
        url = cur_bean.getVideo();
        ratioWidth = cur_bean.getRatioWidth();
        ratioHeight = cur_bean.getRatioHeight();
        logo_url = cur_bean.getLogo();
        // Non-"vod" items get the series name prefixed: name "Show" and title "Ep 3" give "Show Ep
        // 3".
        title = TextUtils.equals("vod", cur_bean.getTypesign()) ? cur_bean.getTitle() : cur_bean.getName() + " " + cur_bean.getTitle();
        pic_url = cur_bean.getIndexpic();
        content_url = cur_bean.getContent_url();
        share_map = cur_bean.getShareMap();
        content_id = cur_bean.getId();

        mod_uniqueid = cur_bean.getMod_uniqueid();
        app_uniqueid = cur_bean.getApp_uniqueid();
        bundle_id = cur_bean.getBundle_id();
        module_id = cur_bean.getModule_id();
        lastPoition = ConvertUtils.toInt(cur_bean.getSee_duration());

        vod2_info_name.setText(title);

        // Both calls depend on the fields set above: the URL, ratio and title for the player, and
        // cur_bean for highlighting the current tile.
        initVideoView();
        initProgramLayout();

        // The first comment page is requested 100 ms later on the main handler. isRefresh true
        // makes the offset 0.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore(mListViewLayout, true);
            }
        }, 100);

        // A click statistic is sent each time data is bound to the view.
        CloudStatisticsUtil.sendContent(mContext, getCloudShareBean(), String.valueOf(CloudEvent.click));
    }

    private void initProgramLayout() {
        // The "more episodes" entry is hidden for single items (no list) and for one-episode
        // series.
        Util.setVisibility(vod2_info_moreprogram_layout, programList == null || programList.size() == 1 ? View.GONE : View.VISIBLE);
        // Old tiles are removed and the strip scrolled back to the start, so repeated calls do not
        // stack tiles.
        vod2_info_program_layout.removeAllViews();
        vod2_info_program_sclayout.scrollTo(0, 0);
        // Single items and "vod" beans get no episode strip.
        if (programList == null || TextUtils.equals("vod", cur_bean.getTypesign())) return;

        final int size = programList.size();
        for (int i = 0; i < size; i++) {
            final Vod2DetailBean bean = programList.get(i);
            TextView textView = Util.getNewTextView(mContext);
            textView.setMaxLines(2);
            textView.setTextSize(13);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
            textView.setBackground(getResources().getDrawable(R.drawable.vod2_program_comment_bg));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTag(bean);
            textView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // The event is handled by onEventMainThread under the same sign, which saves
                    // the current episode's position before Vod2Util opens the tapped episode.
                    EventUtil.getInstance().post(sign, saveDateToDB, null);
                    Vod2DetailBean temp = (Vod2DetailBean)v.getTag();
                    Vod2Util.goDtail(mContext, sign, module_data, column_id, temp.getId(), temp.getOutlink(), video_layout);
                }
            });
            // The playing episode is orange; the others are near-black.
            if (TextUtils.equals(cur_bean.getId(), bean.getId())) {
                textView.setTextColor(0xffff6d00);
            } else {
                textView.setTextColor(0xff1b1b1b);
            }
            // Each tile needs its own params because margins are stored per params object. Reusing
            // one instance would give every tile the last margins set.
            programpar = new LinearLayout.LayoutParams(programpar.width, programpar.height);
            // First tile: 15dp left. Last tile: 10dp left and right. Others: 10dp left. With one
            // tile only the first branch applies.
            if (i == 0) {
                programpar.setMargins(Util.toDip(15), 0, 0, 0);
            } else if (i == size - 1) {
                programpar.setMargins(Util.toDip(10), 0, Util.toDip(10), 0);
            } else {
                programpar.setMargins(Util.toDip(10), 0, 0, 0);
            }
            textView.setText(bean.getTitle());
            vod2_info_program_layout.addView(textView, programpar);
        }
    }

    private void initVideoView() {
        // Stored so onConfigurationChanged can restore the portrait height.
        videoHeight = Util.toDip(200);
        // 配置数据
        video_layout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, Variable.WIDTH).displayLogo(logo_url).setProgramName(title).setOnVideoLayoutListener(this).showWithActionBar(actionBar).setAutoRoate(true).onOrientationPortrait();

        if (cur_bean != null)
            video_layout.setUploadData(false, cur_bean.getId(), cur_bean.getTitle(), cur_bean.getColumn_id(), cur_bean.getColumn_name());
        // Uses the url copied in setDataToView.
        loadVideoUrl(url);
    }

    @Override
    public void loadVideoUrl(String url) {
        // Skips an empty URL or one equal to old_bean's video, so returning to the saved episode
        // does not restart it. Playback starts at lastPoition.
        if (!TextUtils.isEmpty(url) && (old_bean == null || !TextUtils.equals(url, old_bean.getVideo()))) {
            video_layout.setVideoUrl(url, lastPoition);
        }
    }

    @Override
    public void fullScreen() {
        // Only requests landscape; the layout switch is done in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        // "1" is passed as from_full_video, marking a share started from the player.
        goShare("1");
    }

    private void goShare(String full_screen) {
        // Share text is built from resource strings, the app name and the title in 《》 brackets.
        String content = getString(R.string.vod_i_use) + "@" + Variable.APP_NAME + getString(R.string.vod_client_watch) + "《" + title + "》 ";
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", sign);
        // A configured default share link overrides the bean's content_url and points at the
        // video_id page.
        bundle.putString("content_url", !TextUtils.isEmpty(Variable.SHARE_Default_Link) ? Variable.SHARE_Default_Link + "pages/dianbo/index.html?id=" + video_id : content_url);
        bundle.putString("pic_url", pic_url);
        if (!TextUtils.isEmpty(full_screen)) {
            bundle.putString("from_full_video", full_screen);
        }
        bundle.putSerializable("CloudStatisticsbean", getCloudShareBean());
        Go2Util.goShareActivity(this, sign, bundle, share_map);
    }

    /**
     * Returns null when no bean is loaded. An empty bundle id is reported as "vod".
     */
    public CloudStatisticsShareBean getCloudShareBean() {
        CloudStatisticsShareBean bean = null;
        if (cur_bean != null) {
            bean = new CloudStatisticsShareBean();
            if (TextUtils.isEmpty(cur_bean.getBundle_id())) {
                bean.setBundle_id("vod");
            } else {
                bean.setBundle_id(cur_bean.getBundle_id());
            }
            bean.setColumn_id(cur_bean.getColumn_id());
            bean.setColumn_name(cur_bean.getColumn_name());
            bean.setContent_fromid(cur_bean.getContent_fromid());
            bean.setContent_id(cur_bean.getContent_id());
            bean.setPublish_time(cur_bean.getPublish_time());
            bean.setTitle(cur_bean.getTitle());
            bean.setModule_id(cur_bean.getModule_id());
        }
        return bean;
    }

    @Override
    public void comment() {
        // Does nothing until data has set content_id.
        if (!TextUtils.isEmpty(content_id)) {
            Bundle extraObj = new Bundle();
            // Series use the bean's app and module unique ids, single items use bundle_id and
            // module_id. onLoadMore uses the same rule, so the listed comments match the ones
            // posted.
            extraObj.putString("app_uniqueid", Vod2Util.is_tvplay ? app_uniqueid : bundle_id);
            extraObj.putString("mod_uniqueid", Vod2Util.is_tvplay ? mod_uniqueid : module_id);
            extraObj.putString("content_id", content_id);
            extraObj.putString("cmid", app_uniqueid);
            extraObj.putSerializable("CloudStatisticsbean", getCloudShareBean());
            Go2Util.goToComment(mContext, sign, true, extraObj);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the header and comments and sets the player height to Variable.WIDTH,
        // the same width used for the ratio in initVideoView.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_layout.onOrientationLandscape();
            root_layout.setVisibility(View.GONE);
            video_layout.getLayoutParams().height = Variable.WIDTH;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            video_layout.onOrientationPortrait();
            root_layout.setVisibility(View.VISIBLE);
            video_layout.getLayoutParams().height = videoHeight;
        }
    }

    @Override
    protected void onStop() {
        // The position is saved before the player's onStop, while getCurrentPosition still
        // reflects playback.
        saveDateToDB();
        super.onStop();
        video_layout.onStop();
        videoState = VIDEO_STOP;
        if (cur_bean != null) {
            // Watch duration is sent in whole seconds: a position of 95500 divided by 1000L gives
            // 95.
            CloudStatisticsUtil.sendDuraContent(mContext, "", cur_bean.getId(), cur_bean.getContent_fromid(),
                    cur_bean.getTitle(), cur_bean.getColumn_id(), cur_bean.getColumn_name(), cur_bean.getBundle_id(),
                    String.valueOf(CloudEvent.duration), String.valueOf(video_layout.getCurrentPosition() / 1000L), String.valueOf(CloudContentType.content));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        video_layout.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class tears the activity down.
        video_layout.onDestroy();
        super.onDestroy();

        LoginUtil.getInstance(mContext).unregister(this);

        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void back() {
        // Back in landscape returns to portrait instead of leaving the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through back() and consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter == null)
            return;

        // A refresh starts at offset 0; loading more starts after the rows already shown, for
        // example offset 20 when 20 comments are listed.
        int tOffset = 0;
        if (!isRefresh) {
            tOffset = adapter.getSize();
        }
        Map<String, String> params = new HashMap<>();
        params.put("content_id", content_id);
        params.put("app_uniqueid", Vod2Util.is_tvplay ? app_uniqueid : bundle_id);
        params.put("mod_uniqueid", Vod2Util.is_tvplay ? mod_uniqueid : module_id);
        params.put("offset", String.valueOf(tOffset));

        // The same URL is the request address and the local cache key.
        final String requesturl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", params);

        // Cached comments are shown only for a refresh of an empty list, before the network answer
        // arrives.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {// 展示本地缓存

            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, requesturl);
            if (dbListBean != null) {
                adapter.clearData();
                xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                ArrayList<CommentBean> list = JsonUtil.getCommentBeanList(dbListBean.getData());
                adapter.appendData(list);
                xListLayout.showData(false);
            }
        }

        // In local mode only the cache is used and no request is made.
        if (xListLayout.isLocal()) {//非网络
            return;
        }

        mDataRequestUtil.request(requesturl, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        try {
                            // On refresh an invalid payload empties the list. The finally block
                            // still calls showData(true) after this return.
                            if (!ValidateHelper.isValidData(mActivity, t, false)) {
                                if (isRefresh) {
                                    adapter.clearData();
                                    mListViewLayout.showData(true);
                                }
                                return;
                            }

                            if (isRefresh) {
                                // Only the first page is cached, under the refresh URL.
                                Util.save(fdb, DBListBean.class, t, requesturl);
                            }

                            ArrayList<CommentBean> list = JsonUtil.getCommentBeanList(t);
                            int size = list.size();

                            // An empty page shows a toast only when loading more. An empty refresh
                            // leaves the existing rows.
                            if (size == 0) {
                                if (!isRefresh)
                                    CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            } else {
                                if (isRefresh) {
                                    adapter.clearData();
                                    xListLayout.setSelection(0);
                                    xListLayout.updateRefreshTime();
                                }
                                adapter.appendData(list);
                            }
                            // Loading more is enabled only after a full page: with DEFAULT_COUNT
                            // 20, a page of 12 disables it.
                            xListLayout.setPullLoadEnable(size >= Variable.DEFAULT_COUNT);

                        } finally {
                            xListLayout.showData(true);
                        }
                    }
                },
                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                });
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // After a comment is posted successfully, the list refreshes from offset 0 200 ms later.
        if (EventUtil.isEvent(event, sign, "comment_action_comment")
                && event.object instanceof String
                && TextUtils.equals((String) event.object, "success")) {
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(mListViewLayout, true);
                }
            }, 200);
        }
        if (EventUtil.isEvent(event, sign, closeInfoFragment)) {//影片信息
            if (infofragment == null) return;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_null, R.anim.slide_out_bottom);
            fragmentTransaction.remove(infofragment);
            fragmentTransaction.commitAllowingStateLoss();
            // The list is shown again 300 ms after the fragment removal is committed with the
            // slide-out animation.
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.setVisibility(mListViewLayout, View.VISIBLE);
                }
            }, 300);
        }
        if (EventUtil.isEvent(event, sign, closeProgramFragment)) {//选集弹窗
            if (programfragment == null) return;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_null, R.anim.slide_out_bottom);
            fragmentTransaction.remove(programfragment);
            fragmentTransaction.commitAllowingStateLoss();
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.setVisibility(mListViewLayout, View.VISIBLE);
                }
            }, 300);
        }
        // Posted by the episode tiles before they switch episode.
        if (EventUtil.isEvent(event, sign, saveDateToDB)) {
            saveDateToDB();
        }

    }

    /**
     * Player callbacks this screen does not use are left empty.
     */
    @Override
    public void movieOnClick() {
    }

    @Override
    public void vipOnClick() {
    }

    @Override
    public void download() {
    }

    @Override
    public void next() {
    }

    private void saveDateToDB() {
        // Positions are stored only in series mode and only once a bean is loaded.
        if (cur_bean == null || !Vod2Util.is_tvplay)
            return;
        // Earlier rows with tv_play_id equal to column_id are deleted before the save. getDBBean
        // queries the same key and takes the first row.
        ArrayList<Vod2DetailBean> beans = (ArrayList<Vod2DetailBean>) fdb.findAllByWhere(Vod2DetailBean.class, new String[]{"tv_play_id"}, new String[]{column_id});
        if (beans != null && beans.size() > 0) {
            fdb.deleteByWhere(Vod2DetailBean.class, new String[]{"tv_play_id"}, new String[]{column_id});
        }
        // The position is stored as a string and read back through ConvertUtils.toInt in
        // setDataToView.
        cur_bean.setSee_duration(video_layout.getCurrentPosition() + "");
        fdb.save(cur_bean);
        // Marks the saved bean so loadVideoUrl will not reload its URL.
        old_bean = cur_bean;
    }

    /**
     * The parameter shadows the field. In series mode the stored bean for this column wins if one
     * exists; otherwise the argument is returned unchanged.
     */
    private Vod2DetailBean getDBBean(Vod2DetailBean cur_bean) {
        if (Vod2Util.is_tvplay) {
            ArrayList<Vod2DetailBean> beans = (ArrayList<Vod2DetailBean>) fdb.findAllByWhere(Vod2DetailBean.class, new String[]{"tv_play_id"}, new String[]{column_id});
            if (beans != null && beans.size() > 0) {
                cur_bean = beans.get(0);
            }
        }
        return cur_bean;
    }

    @Override
    public void goLoginOnClick() {
    }

    /**
     * Left empty, so these base-class hooks do nothing on this screen.
     */
    @Override
    protected void right2Left() {
    }

    @Override
    protected void left2Right() {
    }

    /**
     * Danmu and image sharing from the player are not handled here.
     */
    @Override
    public void sendDanmu(DanmuBean content) {

    }

    @Override
    public void newShare(ArrayList<String> imagePaths) {

    }
}
