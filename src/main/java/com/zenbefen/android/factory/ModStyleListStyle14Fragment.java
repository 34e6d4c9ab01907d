/*
 * Shows a pull-to-refresh list built from the module's API settings, with a top image, an optional
 * floating ad and inline video playback over list covers. getContentView builds the views, then
 * requests ad data and starts a refresh, and wires scroll forwarding. onLoadMore fetches pages of
 * 20 items and feeds the adapter, using an offset kept in StyleList14JsonUtil. Tapping a video
 * cover sets up one shared VideoPlayerOfRecyclerView, which lifecycle callbacks, visibility
 * changes and EventUtil events later pause, stop or destroy. Other bus events reload ad data, mark
 * the news item being read aloud, or show and hide the action bar.
 */
package com.zenbefen.android.factory;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.listener.RecyclerHeaderMoveListener;
import com.zenbefen.android.factory.adapter.ModStyleListStyle14Adapter;
import com.zenbefen.android.factory.base.BaseModuleFragment;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.constants.StyleListApi;
import com.zenbefen.android.factory.list.recycler.VideoPlayerOfRecyclerView;
import com.zenbefen.android.factory.listener.VideoCoverClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.StyleListAdUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.StyleList14JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

/**
 * Implementing SmartRecyclerDataLoadListener lets the refresh layout call onLoadMore for both
 * pull-to-refresh and load-more, told apart by its isRefresh flag.
 */
public class ModStyleListStyle14Fragment extends BaseModuleFragment implements SmartRecyclerDataLoadListener {

    /**
     * Stays null until the first cover tap, then one instance is reused for every later tap and is
     * only re-initialized.
     */
    private VideoPlayerOfRecyclerView listVideoPlayer;
    /**
     * Replaced from the player on each cover tap; the scroll listener added in initListener
     * forwards to it only while a player exists.
     */
    private VideoPlayerOfRecyclerView.IListScrollListener listScrollListener;
    private RecyclerHeaderMoveListener headerMoveListener;
    /**
     * The video last chosen by a tap, kept so that tapping the same video while it plays is
     * ignored.
     */
    private ListVideoBean listVideoBean;
    /**
     * Created once and added to layout_4, then handed to the player through setParams on each tap.
     */
    private ViewGroup parent;
    private SmartRecyclerViewLayout mRecyclerView;
    private ModStyleListStyle14Adapter mAdapter;
    /**
     * Set before the ad view is built and never reset, so a later initData call from a refresh
     * event cannot add a second floating ad, even after the first was closed.
     */
    private boolean floatAdAdded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The null check keeps repeated onCreateView calls from adding a second container to
        // layout_4.
        if (parent == null) {
            parent = new FrameLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            parent.setLayoutParams(params);
            layout_4.addView(parent);
        }
        // A view can have only one parent, so layout_4 is detached from any earlier container
        // first; returning it still attached would make the new container throw when adding it.
        ViewGroup viewGroup = (ViewGroup) layout_4.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(layout_4);
        }
        return layout_4;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.style_list_style_14_fragment_layout, null);
        // initView must run before initData, because initData calls startRefresh on mRecyclerView,
        // which initView assigns.
        initView(view);
        initData();
        initListener();
        // Registering here enables onEventMainThread; the matching unregister is in onDestroy.
        EventUtil.getInstance().register(this);
        return view;
    }

    private void initView(View view) {
        if (view == null) {
            return;
        }
        mRecyclerView = view.findViewById(R.id.rv_stylelist14_home);
        // videoCoverClickListener is a field initializer, so it is already set when the adapter
        // receives it here.
        mAdapter = new ModStyleListStyle14Adapter(mContext, sign);
        mAdapter.setVideoCoverClickListener(videoCoverClickListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPullLoadEnable(true);
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setSmartRecycleDataLoadListener(this);

        ImageView sliderImage = new ImageView(mContext);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, but both are then overwritten with explicit
        // pixel sizes.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.width = Variable.WIDTH;
        // Height is the screen width times the configured ratio; with width 1080 and the default
        // "0.4" this gives 432.0, and the int cast below truncates any fraction.
        float height = Variable.WIDTH * ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/topSlideImgRatio", "0.4"));
        params.height = (int) height;
        sliderImage.setLayoutParams(params);
        ThemeUtil.setImageResource(sliderImage, R.drawable.style_list_style_14_slider_background);
        // The image goes into layout_4 beside the list, not into the list as a header.
        layout_4.addView(sliderImage);
    }

    private void initData() {
        String adc = StyleListApi.getAdc(api_data);
        // The anonymous callback can run after initData returns, whenever the ad data arrives.
        StyleListAdUtil.showAdData(mActivity, adc, module_data, new StyleListAdUtil.FloatADViewImpl() {
            @Override
            public void showFloatAdView(Object bean) {
                if (floatAdAdded) {
                    return;
                }
                floatAdAdded = true;
                final CustomAdBean customAdBean = (CustomAdBean) bean;
                final View floatAdView = mLayoutInflater.inflate(R.layout.style_list_style_14_float_ad_layout, null);
                ImageView floatAdImg = floatAdView.findViewById(R.id.float_ad_img);
                ImageView floatAdClose = floatAdView.findViewById(R.id.float_ad_close);

                // -2 is WRAP_CONTENT; rules 11 and 12 are RelativeLayout's ALIGN_PARENT_RIGHT and
                // ALIGN_PARENT_BOTTOM, which pin the ad to the bottom-right corner with 10dp
                // margins.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                params.addRule(11);
                params.addRule(12);
                params.setMargins(0, 0, SizeUtils.dp2px(10), SizeUtils.dp2px(10));
                layout_4.addView(floatAdView, params);
                // With no material URL the view is still added and the flag still set, but it
                // stays hidden.
                floatAdView.setVisibility(TextUtils.isEmpty(customAdBean.getAd_material()) ? View.GONE : View.VISIBLE);

                // The image is requested at 70dp square with a transparent placeholder.
                ImageLoaderUtil.loadingImg(mContext, customAdBean.getAd_material(), floatAdImg,
                        R.drawable.transparent_pic, SizeUtils.dp2px(70), SizeUtils.dp2px(70));

                floatAdImg.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        // Taps do nothing when the ad has no outlink.
                        if (!Util.isEmpty(customAdBean.getAd_outlink())) {
                            Go2Util.goTo(mContext, null, customAdBean.getAd_outlink(), "", null);
                        }
                    }
                });

                floatAdClose.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        // Closing removes the view from layout_4; because floatAdAdded stays true,
                        // the ad does not come back for this fragment instance.
                        layout_4.removeView(floatAdView);
                    }
                });
            }
        });

        // Starts the first load through the refresh layout once the ad request is on its way.
        mRecyclerView.startRefresh();
    }

    private void initListener() {
        // The player's scroll listener is attached only by forwarding, since the player does not
        // exist when this listener is added.
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (listVideoPlayer != null && listScrollListener != null) {
                    listScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listVideoPlayer != null && listScrollListener != null) {
                    listScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        String baseUrl = "";
        // A refresh and a load-more use different URLs from api_data.
        if (isRefresh) {
            baseUrl = StyleListApi.getContentInfo(api_data);
        } else {
            baseUrl = StyleListApi.getMoreContentInfo(api_data);
        }
        int offset = 0;
        // A refresh resets the shared offset to 0 and requests offset 0; a load-more reads
        // whatever offset StyleList14JsonUtil currently holds.
        if (isRefresh) {
            StyleList14JsonUtil.setOffset(0);
        } else {
            offset = StyleList14JsonUtil.getOffset();
        }
        // The base URL must already carry a query string because "&" is appended directly; for
        // example, base "x?a=1" with offset 40 becomes "x?a=1&count=20&offset=40".
        String url = String.format("%s&count=%s&offset=%s", baseUrl, 20, offset);
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList data = new ArrayList<>();
                // A refresh parses with getStyleList14Beans(response, false); a load-more parses
                // with getMoreStyleList14Beans.
                if (isRefresh) {
                    data.addAll(StyleList14JsonUtil.getStyleList14Beans(response, false));
                } else {
                    data.addAll(StyleList14JsonUtil.getMoreStyleList14Beans(response));
                }

                // Clearing before appending makes a refresh replace the list, not extend it.
                if (isRefresh) {
                    mAdapter.clearData();
                }
                if (data.size() > 0) {
                    mAdapter.appendData(data);
                } else {
                    // An empty refresh shows the no-data state and returns before showData(true);
                    // an empty load-more only toasts and keeps the existing items.
                    if (isRefresh) {
                        mAdapter.clearData();
                        mRecyclerView.showData(false);
                        return;
                    } else {
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                }
                mRecyclerView.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The failure view appears only when nothing is listed, so a failed load-more
                // leaves the shown items in place.
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerView.showFailure();
                }
                mRecyclerView.stopRefresh();
                // The connection toast appears only when the device is offline; other request
                // errors stay silent.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });

        // 500 ms after the request is sent, not after it answers, any playing inline video is
        // destroyed, so every refresh or load-more stops playback.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listVideoPlayer != null) {
                    listVideoPlayer.onDestroy();
                }
            }
        }, 500);
    }

    private VideoCoverClickListener videoCoverClickListener = new VideoCoverClickListener() {
        @Override
        public void onVideoCoverClicked(View v) {
            // Any exception in this setup, including a cover tag that is not a ListVideoBean
            // failing the cast below, is caught and only printed.
            try {
                // 同一视频正在播放时不再处理
                if (listVideoBean != null && v.getTag() != null && v.getTag() instanceof ListVideoBean &&
                        TextUtils.equals(listVideoBean.getId(), ((ListVideoBean) v.getTag()).getId())
                        && (listVideoPlayer != null && listVideoPlayer.isPlaying())) {
                    return;
                }
                listVideoBean = (ListVideoBean) v.getTag();
                if (listVideoBean == null) {
                    return;
                }
                // Reuse means the previous playback is destroyed before the same player is set up
                // for the new cover.
                if (listVideoPlayer == null) {
                    listVideoPlayer = new VideoPlayerOfRecyclerView();
                } else {
                    listVideoPlayer.onDestroy();
                }
                // Recording this fragment's sign lets the "system_exit_action" event keyed by it
                // reach onEventMainThread.
                Variable.InterceptSystemBackSign = sign;
                // The cover's measured size is passed in so the player is created at that size.
                int coverWidth = v.getMeasuredWidth();
                int coverHeight = v.getMeasuredHeight();
                listVideoPlayer.initVideoView(mContext, module_data, coverWidth, coverHeight);
                listVideoPlayer.setParams(parent, (LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager());
                listVideoPlayer.setFragmentParent(tintManager, layout_4);
                listVideoPlayer.setRefreshIsDestory(true);
                listScrollListener = listVideoPlayer.getScrollListener();
                headerMoveListener = listVideoPlayer.getHeaderMoveListener();
                // containerSign is used when it is non-empty; otherwise the fragment's own sign
                // is.
                if (Util.isEmpty(containerSign)) {
                    listVideoPlayer.setPlayInfo(listVideoBean, sign);
                } else {
                    listVideoPlayer.setPlayInfo(listVideoBean, containerSign);
                }

                // The player is moved over the tapped cover before the play is reported with the
                // video id.
                listVideoPlayer.startMoveFloatContainer(v, true);
                Bundle infoBundle = new Bundle();
                infoBundle.putString("id", listVideoBean.getId());
                ThirdStatisticsUtil.onListVideoPlayAction(mContext, infoBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the user's view destroys playback, not just pausing it.
        if (!isVisibleToUser) {
            if (listVideoPlayer != null) {
                listVideoPlayer.onDestroy();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listVideoPlayer != null && listVideoPlayer.getVideoPlayer() != null) {
            listVideoPlayer.onConfigurationChanged(newConfig);
        }

        // The list is hidden in any orientation other than portrait and shown again on return to
        // portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Util.setVisibility(mRecyclerView, View.VISIBLE);
        } else {
            Util.setVisibility(mRecyclerView, View.GONE);
        }
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        // Reloads ad data and starts a refresh, but the floating ad is not re-added because
        // floatAdAdded stays true.
        if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign",
                "action_refresh_subscribe_list")) {
            initData();
            return;
        }

        // Only events keyed by the sign stored at the last cover tap match; in vertical
        // fullscreen, this switches the player back to portrait.
        if (EventUtil.isEvent(eventBean, Variable.InterceptSystemBackSign, "system_exit_action")) {
            // 横竖屏切换
            if (listVideoPlayer != null && listVideoPlayer.getVideoPlayer().isVerticalFull()) {
                listVideoPlayer.getVideoPlayer().updateOrientationPortraitFull();
            }
            return;
        }

        if (EventUtil.isEvent(eventBean, sign, "destroy_video_home")) { //销毁视频
            if (listVideoPlayer != null) listVideoPlayer.onDestroy();
            return;
        }

        if (EventUtil.isEvent(eventBean, "readNewsService", "readNews_state_start") || EventUtil.isEvent(eventBean, "readNewsService", "readNews_init_single_item")) {
            // The event object must be the String id of the news item; notifyDataSetChanged
            // rebinds every row so the mark moves.
            String newsId = (String) eventBean.object;
            mAdapter.setNowReadNewsId(newsId);
            mAdapter.notifyDataSetChanged();
            return;
        }

        if (EventUtil.isEvent(eventBean, "readNewsService", "readNews_state_pause") || EventUtil.isEvent(eventBean, "readNewsService", "readNews_finish_state")) {
            // Pausing or finishing clears the mark from all rows.
            mAdapter.finishNewsRead();
            mAdapter.notifyDataSetChanged();
            return;
        }


        if (EventUtil.isEvent(eventBean, sign, "video_play_action")) {//视频播放事件回调
            // The event object must be an Integer; 2 hides the action bar and flags it as hidden,
            // and any other value only makes it visible.
            int action = (Integer) eventBean.object;
            if (action == 2) {
                actionBar.setHide_actionBar(true);
                Util.setVisibility(actionBar, View.GONE);
            } else {
                Util.setVisibility(actionBar, View.VISIBLE);
            }
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listVideoPlayer != null)
            listVideoPlayer.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // In portrait the player is destroyed; in landscape it is only paused so playback can
            // resume. Any exception here is swallowed.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (listVideoPlayer != null) {
                    listVideoPlayer.onDestroy();
                }
            } else {
                if (listVideoPlayer != null)
                    listVideoPlayer.onPause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same split as onPause, with onStop used instead of onPause outside portrait.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (listVideoPlayer != null)
                listVideoPlayer.onDestroy();
        } else {
            if (listVideoPlayer != null)
                listVideoPlayer.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register in getContentView, so no bus events reach this
        // fragment after destruction.
        EventUtil.getInstance().unregister(this);
        if (listVideoPlayer != null)
            listVideoPlayer.onDestroy();
    }
}
