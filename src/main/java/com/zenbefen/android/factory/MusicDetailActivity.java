/*
 * Shows a ticketed show's detail screen as three swipeable pages (basic info, an introduction web
 * page and a consultation comment list), switched by a row of radio-button tabs with an animated
 * underline cursor. onCreate builds the pages and registers each page's loading and failure views
 * in two SparseArrays keyed by page index 0 to 2. A delayed handler message then reads any cached
 * detail JSON from the local database and starts the network requests for the detail, the
 * introduction link and the first page of comments. The parsed detail fills string fields that
 * drive the info page and also build the MusicListBean that the favourite menu item saves or
 * deletes. Tab checks and pager page changes keep each other in sync through their listeners.
 */
package com.zenbefen.android.factory;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicCommentsBean;
import com.zenbefen.android.factory.bean.MusicListBean;
import com.zenbefen.android.factory.bean.MusicStarBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MyWebView;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.HGLNet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音乐详情
 */
public class MusicDetailActivity extends BaseSimpleActivity {
    /**
     * Set to this activity in onCreate; the anonymous listeners use it as the Context for dialogs,
     * navigation, image loading and permission checks.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Content area of the info page: hidden while the detail reloads or fails, and made visible
     * again by showInfo2View.
     */
    private LinearLayout mContentLayout;

    private RadioGroup mRadioGroup;
    private ImageView mCursorBtn;
    /**
     * Holds the three pages; a page's position equals the id of its tab RadioButton, which is what
     * lets the two change listeners drive each other.
     */
    private SlideViewPager mPager;
    /**
     * Pages in the order info, introduction, consulting; this order must match tagList because a
     * tab index is used directly as a page position.
     */
    private ArrayList<View> views = new ArrayList<>();

    /**
     * Info page scroller; showInfo2View always sets it to the opposite visibility of
     * mLoadingFailureLayout.
     */
    private ScrollView mScrollView;
    private TextView mMusicDetailInfoTitle;
    private ImageView mMusicDetailInfoPreview;
    private LinearLayout mMusicDetailInfoTimeLayout;
    private TextView mMusicDetailInfoTime;
    private LinearLayout mMusicDetailInfoLocationLayout;
    private TextView mMusicDetailInfoLocation;
    private LinearLayout mMusicDetailInfoPriceLayout;
    private TextView mMusicDetailInfoPrice;
    private LinearLayout mMusicDetailInfoSeatLayout;
    private TextView mMusicDetailInfoSeat;
    private TextView mMusicDetailInfoBuyBtn;
    private ImageView mMusicDetailInfoFlag;
    private LinearLayout mMusicDetailInfoLayout2;
    private TextView mMusicDetailInfoBrief;
    private LinearLayout mMusicDetailInfoLayout3;
    private TextView mMusicDetailInfoAddress1;
    private TextView mMusicDetailInfoAddress2;
    private LinearLayout mMusicDetailInfoLayout4;
    private LinearLayout mMusicDetailInfoStarsContainer;
    private LinearLayout mMusicDetailInfoTelBtn;
    private TextView mMusicDetailInfoTelNum;

    /**
     * WebView that loads the content_link URL returned by the introduction request.
     */
    private MyWebView mIntroduceContent;

    /**
     * Comment list with pull-to-refresh and load-more; its listener calls getConsultingData and
     * getMoreConsultingData.
     */
    private XListView xListView;
    /**
     * Created on the first non-empty comment result and reused afterwards; getMoreConsultingData
     * treats its count as the paging offset and does nothing while it is null.
     */
    private MyAdapter adapter;
    /**
     * Shown when a comment response is empty, literal "null", "[]" or contains "ErrorCode".
     */
    private FrameLayout mNoDataLayout;
    private TextView mConsultingCommentBtn;
    /**
     * 是否可以向右滑动（仅第一页允许）
     */
    private boolean isCanScrollToRight = true;

    /**
     * Filled from the DBDetailBean cached under the detail URL before each network fetch, and
     * shown only if that fetch fails.
     */
    private String data = "";//缓存的数据
    /**
     * Parsed from star_info; stays null when that key is missing, and the performers section is
     * hidden whenever it is null or empty.
     */
    private List<MusicStarBean> stars;

    /**
     * tag中的选择按钮
     */
    private ArrayList<RadioButton> childs = new ArrayList<>();
    /**
     * Tab index the cursor currently sits under; scrollLine animates from it and then overwrites
     * it with the new index.
     */
    private int oldIndex = 0;

    /**
     * Loading views keyed by page index (0 info, 1 introduction, 2 consulting), filled by the init
     * methods; each loader looks up its own page's view by that key.
     */
    private SparseArray<LinearLayout> requsetViews = new SparseArray<>();
    /**
     * Failure views using the same page-index keys as requsetViews.
     */
    private SparseArray<LinearLayout> noDataView = new SparseArray<>();

    /**
     * Taken from the incoming bundle's "id"; appended to every request URL, and used as the mid
     * value that marks this show as favourited.
     */
    private String music_id;
    private String title = "";
    /**
     * First 11 characters of start_time for display; a 19-character value keeps characters 0
     * through 10, and a shorter value makes substring throw, leaving the previous text (empty at
     * first).
     */
    private String time = "";
    private String startTime;
    private String venue_id = "";
    private String venue_name = "";
    private String venue_address = "";
    private String sale_state = "";
    private String price = "";
    private String index_url = "";
    private String brief = "";
    private String tel = "";
    private String sale = "";
    private String sale_tip = "";
    /**
     * Image URL joined from the seat_map object's parts; when empty the seat row is hidden,
     * otherwise tapping it opens the image viewer with this URL.
     */
    private String seat_map = "";

    //tag标题
    private ArrayList<String> tagList = new ArrayList<String>() {
        {
            add("基本信息");
            add("更多介绍");
            add("客服咨询");
        }
    };

    /**
     * Built in showInfo2View after each successful parse and passed to fdb.save when the user
     * favourites the show.
     */
    private MusicListBean bean;
    /**
     * Mirrors whether a MusicListBean row whose mid equals music_id exists, and decides both the
     * menu icon and which branch onMenuClick takes.
     */
    private boolean isFavor;

    /**
     * Static list shared by every instance: the buy button adds this activity before opening the
     * order screen, and each onResume empties it.
     */
    public static List<Activity> activityList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Because any instance empties the list when it returns to the front, it only holds
        // entries added since the last resume.
        if (!activityList.isEmpty()) {
            activityList.clear();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this instance so the static list keeps no reference to a destroyed activity.
        activityList.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.music_detail);
        mInflater = LayoutInflater.from(this);
        // bundle is inherited from the base class; music_id is null when no "id" was passed, and
        // goCommentActivity checks for that.
        music_id = bundle.getString("id");
        // Order matters: initView must come before initViewPager, which hides the activity-level
        // loading views found in initBaseView, and setListener needs the page views that
        // initViewPager inflates.
        initAction();
        initView();
        initViewPager();
        setListener();
        // Run last because it posts the cursor setup and queues the handler message that starts
        // all data loading.
        setTags();
    }

    /**
     * 关于Action
     */
    private void initAction() {
        actionBar.setTitle("演出详情");
        // sqlEscapeString turns the id into a quoted SQL literal, so the where clause matches it
        // as a value; any matching row counts as favourited.
        if (fdb.findAllByWhere(MusicListBean.class, "mid=" + DatabaseUtils.sqlEscapeString(String.valueOf(music_id))).size() > 0) {//已经收藏了
            isFavor = true;
            // The menu item is removed and then added back so it shows the icon for the current
            // state.
            actionBar.removeMenu(MENU_FAVOR);
            actionBar.addMenu(MENU_FAVOR, R.drawable.music_nav_favor_selected_2x);
        } else {
            isFavor = false;
            actionBar.removeMenu(MENU_FAVOR);
            actionBar.addMenu(MENU_FAVOR, R.drawable.music_favor_selector);
        }
    }

    /**
     * Id of the favourite action bar item; onMenuClick handles it here and passes every other id
     * to the base class.
     */
    public final int MENU_FAVOR = 2;

    @Override
    public void onMenuClick(int index, View view) {
        if (index == MENU_FAVOR) {
            // In both branches the icon and isFavor change only after the database call returns;
            // if it throws, a failure toast is shown and the state stays as it was.
            if (isFavor) {
                try {
                    fdb.deleteByWhere(MusicListBean.class, "mid=" + DatabaseUtils.sqlEscapeString(String.valueOf(music_id)));
                    actionBar.removeMenu(MENU_FAVOR);
                    actionBar.addMenu(MENU_FAVOR, R.drawable.music_favor_selector);
                    isFavor = false;
                    showToast("取消收藏成功", 0);
                } catch (Exception e) {
                    showToast("取消收藏失败", 0);
                }
            } else {
                try {
                    fdb.save(bean);
                    actionBar.removeMenu(MENU_FAVOR);
                    actionBar.addMenu(MENU_FAVOR, R.drawable.music_nav_favor_selected_2x);
                    isFavor = true;
                    showToast("收藏成功", 0);
                } catch (Exception e) {
                    showToast("收藏失败", 0);
                }
            }
        } else {
            super.onMenuClick(index, view);
        }
    }

    /**
     * Looks up the activity-level loading and failure layouts, which are base-class fields
     * separate from the per-page ones, and the tab bar.
     */
    private void initBaseView() {
        mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);

        mRadioGroup = (RadioGroup) findViewById(R.id.music_detail_tag_group);
        mRadioGroup.setBackgroundColor(Color.parseColor("#ffffff"));
        mCursorBtn = (ImageView) findViewById(R.id.music_detail_cursor);
        mPager = (SlideViewPager) findViewById(R.id.music_detail_pager);
        // A limit of 3 covers both neighbours of any of the three pages, so no page is torn down
        // when swiping and loaded web or list content survives tab switches.
        mPager.setOffscreenPageLimit(3);
        // Same configured colour, with the same fallback, as setTagTextColor uses for the selected
        // tab's text.
        mCursorBtn.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6"));
    }

    private void initView() {
        initBaseView();
        // Retry on the activity-level failure view: shows the loading view again and reruns the
        // full getData chain.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                getData();
            }
        });
    }


    /**
     * Builds one RadioButton per tagList entry with layout weight 1, so the tabs split the bar
     * width equally.
     */
    private void setTags() {
        mRadioGroup.removeAllViews();
        childs = new ArrayList<>();
        int size = tagList.size();
        for (int i = 0; i < size; i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.music_detail_tag_radiobt, null);
            rb.setTextColor(ConfigureUtils.getTabTextColor(module_data));
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.MATCH_PARENT, 1);
            lp.gravity = Gravity.CENTER;
            rb.setLayoutParams(lp);
            mRadioGroup.addView(rb);
            childs.add(rb);
            // The id equals the index (0, 1, 2), which onCheckedChanged passes to the pager as the
            // page position.
            rb.setId(i);
            rb.setText(tagList.get(i));
        }

        // scrollLine sizes and places the cursor from the buttons' getLeft and getWidth, which are
        // zero before layout, so the cursor setup is posted to run 100 ms later.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLine(0);
                childs.get(0).setChecked(true);
                setTagTextColor(0);
            }
        }, 100);

        // Message 0 makes the handler call getDataFromDB, which starts every network load on this
        // screen.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Inflates the pages in tag order; each init method stores its page's loading and failure
     * views under that page's index.
     */
    private void initViewPager() {
        views.clear();
        View musicInfoView = mInflater.inflate(R.layout.music_detail_info, null);
        initInfoViews(musicInfoView);
        views.add(musicInfoView);

        View musicIntroduceView = mInflater.inflate(R.layout.music_detail_introduce, null);
        initIntroduceViews(musicIntroduceView);
        views.add(musicIntroduceView);

        View musicConsultingView = mInflater.inflate(R.layout.music_detail_consulting, null);
        initConsultingViews(musicConsultingView);
        views.add(musicConsultingView);

        mPager.setAdapter(new MyPagerAdapter(views));
        // The activity-level loading and failure views are hidden here because each page shows its
        // own.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
    }

    private void initInfoViews(View view) {
        mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mMusicDetailInfoTitle = (TextView) view.findViewById(R.id.music_detail_info_title);
        mMusicDetailInfoPreview = (ImageView) view.findViewById(R.id.music_detail_info_preview);
        mMusicDetailInfoTimeLayout = (LinearLayout) view.findViewById(R.id.music_detail_info_time_layout);
        mMusicDetailInfoTime = (TextView) view.findViewById(R.id.music_detail_info_time);
        mMusicDetailInfoLocationLayout = (LinearLayout) view.findViewById(R.id.music_detail_info_location_layout);
        mMusicDetailInfoLocation = (TextView) view.findViewById(R.id.music_detail_info_location);
        mMusicDetailInfoPriceLayout = (LinearLayout) view.findViewById(R.id.music_detail_info_price_layout);
        mMusicDetailInfoPrice = (TextView) view.findViewById(R.id.music_detail_info_price);
        mMusicDetailInfoSeatLayout = (LinearLayout) view.findViewById(R.id.music_detail_info_seat_layout);
        mMusicDetailInfoSeat = (TextView) view.findViewById(R.id.music_detail_info_seat);
        mMusicDetailInfoBuyBtn = (TextView) view.findViewById(R.id.music_detail_info_buy_btn);
        mMusicDetailInfoFlag = (ImageView) view.findViewById(R.id.music_detail_info_flag);
        mMusicDetailInfoLayout2 = (LinearLayout) view.findViewById(R.id.music_detail_info_layout2);
        mMusicDetailInfoBrief = (TextView) view.findViewById(R.id.music_detail_info_brief);
        mMusicDetailInfoLayout3 = (LinearLayout) view.findViewById(R.id.music_detail_info_layout3);
        mMusicDetailInfoAddress1 = (TextView) view.findViewById(R.id.music_detail_info_address1);
        mMusicDetailInfoAddress2 = (TextView) view.findViewById(R.id.music_detail_info_address2);
        mMusicDetailInfoLayout4 = (LinearLayout) view.findViewById(R.id.music_detail_info_layout4);
        mMusicDetailInfoStarsContainer = (LinearLayout) view.findViewById(R.id.music_detail_info_stars_container);
        mMusicDetailInfoTelBtn = (LinearLayout) view.findViewById(R.id.music_detail_info_tel_btn);
        mMusicDetailInfoTelNum = (TextView) view.findViewById(R.id.music_detail_info_tel_num);

        LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
        LinearLayout loadingFailure = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
        // On SDK levels 10 and below the info page's loading view starts hidden; otherwise it
        // shows until getData or showInfo2View hides it.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            requestLayout.setVisibility(View.GONE);
        } else {
            requestLayout.setVisibility(View.VISIBLE);
        }
        requsetViews.put(0, requestLayout);
        noDataView.put(0, loadingFailure);
    }

    private void initConsultingViews(View view) {
        xListView = (XListView) view.findViewById(R.id.consulting_list_view);
        xListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mConsultingCommentBtn = (TextView) view.findViewById(R.id.consulting_comment_btn);
        LinearLayout rl = (LinearLayout) view.findViewById(R.id.request_layout);
        LinearLayout le = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
        mNoDataLayout = (FrameLayout) view.findViewById(R.id.consulting_no_data_layout);
        // Key 2 is the consulting page, the third entry in views.
        requsetViews.put(2, rl);
        noDataView.put(2, le);
        xListView.init(0, 0);
    }

    private void initIntroduceViews(View view) {
        mIntroduceContent = (MyWebView) view.findViewById(R.id.introduce_content);
        // JavaScript is enabled, and wide viewport with overview mode makes a page scale to fit
        // the view width; password saving and cross-origin access from file URLs are turned off.
        mIntroduceContent.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mIntroduceContent.setHorizontalScrollBarEnabled(false);
        mIntroduceContent.setVerticalScrollBarEnabled(false);
        mIntroduceContent.getSettings().setJavaScriptEnabled(true);//js开启
        mIntroduceContent.getSettings().setUseWideViewPort (true);
        mIntroduceContent.getSettings().setLoadWithOverviewMode(true);
        mIntroduceContent.getSettings().setSavePassword(false);
        mIntroduceContent.getSettings().setAllowFileAccessFromFileURLs(false);
        mIntroduceContent.getSettings().setAllowUniversalAccessFromFileURLs(false);

        LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
        LinearLayout loadingFailure = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
        // Key 1 is the introduction page, the second entry in views.
        requsetViews.put(1, requestLayout);
        noDataView.put(1, loadingFailure);

        mIntroduceContent.setFocusable(true);
    }

    private void setListener() {
        // Pull-to-refresh reloads the first page of comments; load-more appends the next page
        // after those already shown.
        xListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                getConsultingData();
            }

            @Override
            public void onLoadMore() {
                getMoreConsultingData();
            }
        });


        mMusicDetailInfoTelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation with the number shown; the confirm button dismisses the
                // dialog and places the call only if CALL_PHONE is already granted, otherwise the
                // click just returns.
                MMAlert.showAlert(mContext, "确认拨打电话" + mMusicDetailInfoTelNum.getText() + "吗？", "提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mMusicDetailInfoTelNum.getText()));
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        mConsultingCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCommentActivity(true);
            }
        });

        // The venue row opens the venue detail screen for the venue_id parsed from the detail.
        mMusicDetailInfoLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", venue_id);
                Go2Util.goTo(mContext, Go2Util.join(sign, "MusicVenuesDetail", null), "", "", bundle);
            }
        });

        mMusicDetailInfoSeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", seat_map);
                Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
            }
        });

        // The buy button is only enabled when sale_state is "2" (set in showInfo2View); the id and
        // title go to the order screen.
        mMusicDetailInfoBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityList.add(MusicDetailActivity.this);
                Bundle bundle = new Bundle();
                bundle.putString("id", music_id);
                bundle.putString("title", title);
                Go2Util.goTo(mContext, Go2Util.join(sign, "MusicOrder", null), "", "", bundle);
            }
        });

        // checkedId is the tab index because setTags set each button's id to its index.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mPager.setCurrentItem(checkedId);
            }
        });

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int index) {
                scrollLine(index);
                // Checks the matching tab, and moves the cursor and highlight, when the page is
                // changed by swiping rather than by a tab tap.
                childs.get(index).setChecked(true);

                // Only the first page allows the left-to-right gesture handled by left2Right.
                if (index == 0) {
                    isCanScrollToRight = true;
                } else {
                    isCanScrollToRight = false;
                }

                setTagTextColor(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Bound to the looper of the thread that creates the activity; message 0 is sent once from
     * setTags, 500 ms after the tabs are built.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                getDataFromDB();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the same URL as getData, because that URL is the key under which successful detail
     * responses are cached; the cached body is only kept in data as the error fallback, not shown
     * up front.
     */
    private void getDataFromDB() {
        String url = ConfigureUtils.getUrl(api_data, "ticket_detail_new") + "&id=" + music_id;
        DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        if (bean != null) {
            data = bean.getData();
        }

        getData();
    }

    private void getData() {
        // Page 0's loading and failure views, registered in initInfoViews.
        final LinearLayout request = requsetViews.get(0);
        final LinearLayout loadingFailure = noDataView.get(0);
        // When offline, the info page shows its failure view and returns early, so the
        // introduction and comment loads below are skipped too.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            request.setVisibility(View.GONE);
            loadingFailure.setVisibility(View.VISIBLE);
            return;
        }
        // Retrying hides the content and reruns getData, which also reloads the introduction and
        // the comments.
        loadingFailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingFailure.setVisibility(View.GONE);
                request.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                getData();
            }
        });
        final String url = ConfigureUtils.getUrl(api_data, "ticket_detail_new") + "&id=" + music_id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                // A body containing this fixed escaped text gets an extra toast, but it is still
                // cached and passed on to showInfo2View below.
                if (s.contains("\\u6570\\u636e\\u5df2\\u88ab\\u5220\\u9664")) {
                    showToast("抱歉,该条内容已不存在", 0);
                }
                if (!TextUtils.isEmpty(s)) {
                    // Cached under the request URL so the next getDataFromDB can offer it as a
                    // fallback.
                    Util.save(fdb, DBDetailBean.class, s, url);
                    request.setVisibility(View.GONE);
                    showInfo2View(s);
                } else {
                    loadingFailure.setVisibility(View.VISIBLE);
                    request.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
                // On a network error the cached body from getDataFromDB is shown if there is one;
                // otherwise the page's failure view replaces the content.
                if (!TextUtils.isEmpty(data)) {
                    showInfo2View(data);
                } else {
                    loadingFailure.setVisibility(View.VISIBLE);
                    request.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.GONE);
                }
            }
        });

        // The introduction load is posted 100 ms later and the comment load starts at once;
        // neither waits for the detail response.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                getIntroduceData();
            }
        }, 100);

        getConsultingData();
    }

    /**
     * Hides page 0's loading view, then rejects an empty body, the literal "null" or any body
     * containing "ErrorCode" by showing the activity-level failure layout; a parse exception does
     * the same.
     */
    private void showInfo2View(String data) {
        requsetViews.get(0).setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(data) && !data.equals("null") && !data.contains("ErrorCode")) {
            try {
                parseData(data);
            } catch (Exception e) {
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
                return;
            }

            //收藏用的BEAN
            bean = new MusicListBean();
            bean.setMid(music_id);
            bean.setTitle(title);
            bean.setBrief(brief);
            bean.setVenue(venue_name);
            bean.setStart_time(time);
            bean.setSale_state(sale_state);
            bean.setPrice_notes(price);
            bean.setIndex_url(index_url);

            // Each optional value hides its row when empty; rows are only hidden here and never
            // made visible again, except the seat row.
            if (!TextUtils.isEmpty(title)) {
                mMusicDetailInfoTitle.setText(title);
            } else {
                mMusicDetailInfoTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(time)) {
                mMusicDetailInfoTime.setText(time);
            } else {
                mMusicDetailInfoTimeLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(venue_name)) {
                mMusicDetailInfoLocation.setText(venue_name);
            } else {
                mMusicDetailInfoLocationLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(price)) {
                // The price is shown after a yuan sign, so "80" appears as "¥80".
                mMusicDetailInfoPrice.setText("¥" + price);
            } else {
                mMusicDetailInfoPriceLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(seat_map)) {
                mMusicDetailInfoSeatLayout.setVisibility(View.GONE);
            } else {
                mMusicDetailInfoSeatLayout.setVisibility(View.VISIBLE);
            }

            // Sale states "1", "2" and "3" pick the orange, blue and red tab icons; any other
            // value passes resource 0.
            if (sale_state.equals("1")) {
                ThemeUtil.setImageResource(mContext, mMusicDetailInfoFlag, R.drawable.music_icon_tab_orange);
            } else if (sale_state.equals("2")) {
                ThemeUtil.setImageResource(mContext, mMusicDetailInfoFlag, R.drawable.music_icon_tab_blue);
            } else if (sale_state.equals("3")) {
                ThemeUtil.setImageResource(mContext, mMusicDetailInfoFlag, R.drawable.music_icon_tab_red);
            } else {
                ThemeUtil.setImageResource(mContext, mMusicDetailInfoFlag, 0);
            }

            // Only state "2" enables buying; every other state disables the button and shows
            // sale_tip, or a fixed text when sale_tip is empty.
            if (sale_state.equals("2")) {
                mMusicDetailInfoBuyBtn.setEnabled(true);
                mMusicDetailInfoBuyBtn.setText("立即购买");
            } else {
                if (TextUtils.isEmpty(sale_tip)) {
                    mMusicDetailInfoBuyBtn.setText("暂不可买");
                } else {
                    mMusicDetailInfoBuyBtn.setText(sale_tip);
                }
                mMusicDetailInfoBuyBtn.setEnabled(false);
            }
            if (!TextUtils.isEmpty(brief)) {
                mMusicDetailInfoBrief.setText(brief);
            } else {
                mMusicDetailInfoLayout2.setVisibility(View.GONE);
            }
            // The venue block is hidden only when both name and address are empty; otherwise each
            // empty line is hidden on its own.
            if (TextUtils.isEmpty(venue_name) && TextUtils.isEmpty(venue_address)) {
                mMusicDetailInfoLayout3.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(venue_name)) {
                    mMusicDetailInfoAddress1.setText(venue_name);
                } else {
                    mMusicDetailInfoAddress1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(venue_address)) {
                    mMusicDetailInfoAddress2.setText(venue_address);
                } else {
                    mMusicDetailInfoAddress2.setVisibility(View.GONE);
                }
            }
            if (stars != null && stars.size() > 0) {
                setStarsView();
            } else {
                mMusicDetailInfoLayout4.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tel)) {
                mMusicDetailInfoTelNum.setText(tel);
            } else {
                mMusicDetailInfoTelBtn.setVisibility(View.GONE);
            }
            // The preview is requested at 107 by 145 dp, converted to pixels.
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, index_url, mMusicDetailInfoPreview, Util.dip2px(107), Util.dip2px(145));

            mLoadingFailureLayout.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        } else {
            mLoadingFailureLayout.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the container first so that showing the detail again does not duplicate rows, then
     * adds one inflated row per performer with a 20 dp top margin, sharing one LayoutParams
     * object.
     */
    private void setStarsView() {
        mMusicDetailInfoStarsContainer.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Util.dip2px(20);
        int size = stars.size();
        for (int i = 0; i < size; i++) {
            View view = mInflater.inflate(R.layout.music_detail_info_stars_layout, null);
            ImageView stars_logo = (ImageView) view.findViewById(R.id.stars_logo);
            TextView stars_name = (TextView) view.findViewById(R.id.stars_name);
            TextView stars_trip = (TextView) view.findViewById(R.id.stars_trip);
            mMusicDetailInfoStarsContainer.addView(view, lp);
            MusicStarBean bean = stars.get(i);
            if (!TextUtils.isEmpty(bean.getName())) {
                stars_name.setText(bean.getName());
                stars_name.setVisibility(View.VISIBLE);
            } else {
                stars_name.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getTrip_num())) {
                // A trip count of "3" is shown as "3个行程".
                stars_trip.setText(bean.getTrip_num() + "个行程");
                stars_trip.setVisibility(View.VISIBLE);
            } else {
                stars_trip.setVisibility(View.GONE);
            }
            // The logo URL is requested at 50 by 50 dp in pixels, with a default user image for
            // loading.
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, Util.getImageUrlByWidthHeight(bean.getLogo_url(), Util.dip2px(50), Util.dip2px(50)), stars_logo, R.drawable.music_default_user_2x);
            // The performer's sid is stored as the row tag and read back in the click listener as
            // the "id" for the performer detail screen.
            view.setTag(bean.getSid());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + v1.getTag());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "MusicStarsDetail", null), "", "", bundle);
                }
            });
        }
    }

    /**
     * Expects a JSON array whose first element is the show object; a non-array body or an empty
     * array throws, which showInfo2View turns into the failure view.
     */
    private void parseData(String data) throws Exception {
        JSONArray array = new JSONArray(data);
        JSONObject json = array.getJSONObject(0);
        title = JsonUtil.parseJsonBykey(json, "title");
        // Each optional part sits in its own try block, so one missing or malformed part leaves
        // only that field at its previous value and the rest are still parsed.
        try {
            startTime = JsonUtil.parseJsonBykey(json, "start_time");
            time = startTime.substring(0, 11);
        } catch (Exception e) {

        }
        venue_id = JsonUtil.parseJsonBykey(json, "venue_id");
        venue_name = JsonUtil.parseJsonBykey(json, "venue");
        venue_address = JsonUtil.parseJsonBykey(json, "address");
        sale_state = JsonUtil.parseJsonBykey(json, "sale_state");
        price = JsonUtil.parseJsonBykey(json, "price_notes");
        brief = JsonUtil.parseJsonBykey(json, "brief");
        sale = JsonUtil.parseJsonBykey(json, "sale");
        sale_tip = JsonUtil.parseJsonBykey(json, "sale_tip");
        try {
            JSONObject indexUrl = json.getJSONObject("index_url");
            // The image URL is the concatenation host + dir + filepath + filename, the same scheme
            // used for seat_map below.
            index_url = JsonUtil.parseJsonBykey(indexUrl, "host") + JsonUtil.parseJsonBykey(indexUrl, "dir") + JsonUtil.parseJsonBykey(indexUrl, "filepath") + JsonUtil.parseJsonBykey(indexUrl, "filename");
        } catch (Exception e) {

        }

        try {
            // Only the first entry of the tel array is used.
            JSONArray telArray = json.getJSONArray("tel");
            JSONObject telJson = telArray.getJSONObject(0);
            tel = JsonUtil.parseJsonBykey(telJson, "tel");
        } catch (Exception e) {

        }

        try {
            stars = MusicJsonParse.getStarData(json.getString("star_info"));
        } catch (Exception e) {

        }

        try {
            JSONObject jsonSMap = json.getJSONObject("seat_map");
            seat_map = JsonUtil.parseJsonBykey(jsonSMap, "host")+JsonUtil.parseJsonBykey(jsonSMap, "dir") + JsonUtil.parseJsonBykey(jsonSMap, "filepath") + JsonUtil.parseJsonBykey(jsonSMap, "filename");
        }catch (Exception e){

        }
    }

    private void showIntroduceContent2View(String url) {
        mIntroduceContent.loadUrl(url);
    }

    /**
     * Loads page 1: fetches the introduction record for music_id and opens its content_link in the
     * WebView.
     */
    private void getIntroduceData() {
        final LinearLayout request = requsetViews.get(1);
        final LinearLayout loadingFailure = noDataView.get(1);
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            request.setVisibility(View.GONE);
            loadingFailure.setVisibility(View.VISIBLE);
            return;
        }
        // Shows the introduction page's loading view (key 1) while its request runs, in place of
        // a failure view left by an earlier load.
        request.setVisibility(View.VISIBLE);
        loadingFailure.setVisibility(View.GONE);
        loadingFailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingFailure.setVisibility(View.GONE);
                request.setVisibility(View.VISIBLE);
                getIntroduceData();
            }
        });
        String url = ConfigureUtils.getUrl(api_data, "ticket_get_content") + "&id=" + music_id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                // Only a non-empty body other than the literal "null" is parsed; the first array
                // element must contain content_link.
                if (!TextUtils.isEmpty(s) && !s.equals("null")) {
                    request.setVisibility(View.GONE);
                    // If the body cannot be parsed, the loading view is already hidden and the
                    // failure view is shown.
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        JSONObject json = jsonArray.getJSONObject(0);
                        showIntroduceContent2View(json.getString("content_link"));
                    } catch (Exception e) {
                        loadingFailure.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingFailure.setVisibility(View.VISIBLE);
                    request.setVisibility(View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The toast tells being offline apart from other request errors; in both cases the
                // failure view is shown for retry.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
                loadingFailure.setVisibility(View.VISIBLE);
                request.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slides the cursor from the previous tab's left edge to the new tab's left edge over 500 ms;
     * with the old tab at 0 px and the new one at 240 px, it moves from 0 to 240.
     */
    private void scrollLine(int pos) {
        RadioButton rb_first = childs.get(pos);
        RadioButton rb_old = childs.get(oldIndex);
        TranslateAnimation animation = new TranslateAnimation(rb_old.getLeft(), rb_first.getLeft(), 0, 0);
        // oldIndex is updated before the animation starts, so the next call starts from this tab
        // even if it comes mid-animation.
        oldIndex = pos;
        animation.setFillAfter(true);// True:图片停留在动画结束位置
        animation.setFillEnabled(true);
        animation.setDuration(500);

        // The cursor takes the new tab's width and a height of 1 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rb_first.getWidth(), Util.dip2px(1));
        mCursorBtn.startAnimation(animation);
        mCursorBtn.setLayoutParams(params);
    }

    /**
     * @see com.zenbefen.android.factory.base.BaseSimpleActivity#left2Right()
     */
    @Override
    public void left2Right() {
        // The base class's left-to-right behaviour runs only while the first page is showing.
        if (isCanScrollToRight) {
            super.left2Right();
        }
    }

    /**
     * 设置tag的textColor
     *
     * @param position
     */
    private void setTagTextColor(int position) {
        // Every tab is reset to grey and then the selected one gets the configured colour, so
        // exactly one tab is highlighted.
        for (RadioButton rb : childs) {
            rb.setTextColor(Color.parseColor("#747474"));
        }
        if (childs.get(position) != null) {
            childs.get(position).setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6"));
        }
    }

    /********************客服咨询***********************************************************/
    private void getConsultingData() {
        // Loads page 2's first page of five comments, with the refresh indicator height scaled by
        // Variable.DESITY from 60.
        final LinearLayout request = requsetViews.get(2);
        final LinearLayout loadingFailure = noDataView.get(2);
        xListView.showRefreshProgress((int) (Variable.DESITY * 60));
        final String url = ConfigureUtils.getUrl(api_data, "comment") + "&cid=" + music_id + "&count=5&app_uniqueid=ticket&mod_uniqueid=ticket";
        // When offline, the refresh indicator is stopped and the page's failure view is shown
        // without a request.
        if (!Util.isConnected()) {
            xListView.stopRefresh();
            showToast(R.string.no_connection, 100);
            request.setVisibility(View.GONE);
            loadingFailure.setVisibility(View.VISIBLE);
            return;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                // This hides the activity-level loading view, not page 2's view stored under key
                // 2.
                mRequestLayout.setVisibility(View.GONE);

                xListView.stopRefresh();
                // Bodies containing "ErrorCode", empty, the literal "null" or "[]" count as no
                // comments and show the no-data layout.
                if (!s.contains("ErrorCode") && !TextUtils.isEmpty(s) && !TextUtils.equals(s, "null") && !TextUtils.equals(s, "[]")) {
                    Util.save(fdb, DBListBean.class, s, url);
                    // The current time in milliseconds becomes the refresh time text.
                    showConsultingData2view(s, System.currentTimeMillis() + "");
                } else {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                xListView.stopRefresh();
                request.setVisibility(View.GONE);
                // The failure view and toast are shown only when still connected; when offline the
                // loading view is just hidden.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                    loadingFailure.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Appends the next five comments; the offset is the number already loaded, so with 10 rows the
     * request asks for offset=10.
     */
    private void getMoreConsultingData() {
        if (adapter == null) {
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "comment") + "&app_uniqueid=ticket&mod_uniqueid=ticket&cid=" + music_id + "&count=5&offset=" + adapter.getCount();

        // When offline this returns with only a toast and without touching the list's load-more
        // state.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                xListView.stopLoadMore();
                List<MusicCommentsBean> list = MusicJsonParse.getComments(s);
                if (list != null && list.size() > 0) {
                    adapter.addAllItem(list);
                    // A page shorter than 5 means the end has been reached, so load-more is turned
                    // off; a full page keeps it on.
                    if (list.size() < 5) {
                        xListView.setPullLoadEnable(false);
                    } else {
                        xListView.setPullLoadEnable(true);
                    }
                } else {
                    xListView.setPullLoadEnable(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                xListView.stopLoadMore();
                // After a failed request load-more is turned off until the next refresh re-enables
                // it.
                xListView.setPullLoadEnable(false);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * Shows the first page of comments: builds the adapter the first time and replaces its list on
     * later refreshes.
     */
    private void showConsultingData2view(String data, String time_str) {
        xListView.stopRefresh();
        xListView.setRefreshTime(time_str);
        mRequestLayout.setVisibility(View.GONE);
        List<MusicCommentsBean> list = MusicJsonParse.getComments(data);
        if (list != null && list.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new MyAdapter(list);
                xListView.setAdapter(adapter);
            } else {
                adapter.refreshData(list);
            }

            // Load-more is enabled only when a full page of 5 arrived.
            if (list.size() < 5) {
                xListView.setPullLoadEnable(false);
            } else {
                xListView.setPullLoadEnable(true);
            }
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds a row's child views, stored as the row's tag so recycled rows skip the lookups.
     */
    static class ViewHolder {
        ImageView header;
        TextView name;
        TextView time;
        TextView content;
        TextView reply;
        TextView reply_time;
        LinearLayout reply_layout;
    }

    /**
     * Comment list adapter; getView reads its list directly, so getItem and getItemId are not used
     * for display.
     */
    private class MyAdapter extends BaseAdapter {
        private List<MusicCommentsBean> list;

        public MyAdapter(List<MusicCommentsBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Replaces the list reference with the new one; load-more later appends into this same
         * object.
         */
        public void refreshData(List<MusicCommentsBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends into the current list object in place, so that list must support addAll.
         */
        public void addAllItem(List<MusicCommentsBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.music_detail_consulting_list_item, null);
                vh.header = (ImageView) convertView.findViewById(R.id.item_head_img);
                vh.name = (TextView) convertView.findViewById(R.id.item_name);
                vh.time = (TextView) convertView.findViewById(R.id.item_time);
                vh.content = (TextView) convertView.findViewById(R.id.item_content);
                vh.reply = (TextView) convertView.findViewById(R.id.item_reply);
                vh.reply_time = (TextView) convertView.findViewById(R.id.item_reply_time);
                vh.reply_layout = (LinearLayout) convertView.findViewById(R.id.item_reply_layout);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            MusicCommentsBean bean = list.get(position);
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getLogo_url(), vh.header, Util.toDip(25), Util.toDip(25));
            vh.name.setText(bean.getUser_name());
            vh.time.setText(bean.getTime());
            vh.content.setText(bean.getContent());

            // Rows without a reply hide the reply area; recycled rows reset it either way.
            if (TextUtils.isEmpty(bean.getReply())) {
                vh.reply_layout.setVisibility(View.GONE);
            } else {
                vh.reply_layout.setVisibility(View.VISIBLE);
                vh.reply.setText(bean.getReply());
                // reply_time is read as seconds and multiplied by 1000 for the milliseconds Date
                // expects (1 becomes 1000), then formatted in the default time zone; a non-numeric
                // value is shown as is.
                try {
                    SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String d = time.format(new Date(Long.parseLong(bean.getReply_time()) * 1000L));
                    vh.reply_time.setText(d);
                } catch (Exception e) {
                    vh.reply_time.setText(bean.getReply_time());
                }
            }
            return convertView;
        }

    }

    /**
     * Opens the comment screen only when music_id is non-empty, passing the id under both key
     * spellings along with the same fixed ticket app and module ids used in the comment request
     * URLs.
     */
    private void goCommentActivity(boolean isComment) {
        if (!TextUtils.isEmpty(music_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("contentid", music_id);
            bundle.putString("content_id", music_id);
            bundle.putString("content_title", title);
            bundle.putString("app_uniqueid", "ticket");
            bundle.putString("mod_uniqueid", "ticket");
            Go2Util.goToComment(mContext, sign, isComment, bundle);
        }
    }
}
