/*
 * Shows a video player above a scrolling list for one column, where the list's header carries the
 * episode title, an info arrow, a five-column episode grid and an empty-comments placeholder.
 * onCreate binds views, builds the header and player, then requests the column's episodes. The
 * first episode returned becomes currentVodBean, which sets the player's ratio and source, the
 * title, the comment count, the favourite icon, and a second request for layered comments. Tapping
 * a grid item repeats this through listener. The comment, share and info buttons read
 * currentVodBean and return early while it is still null, and the info panel is added as a
 * fragment and later removed by a CLOSE_INFO_FRAGMENT event.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.Vod5Detail2CommentAdapter;
import com.zenbefen.android.factory.adapter.Vod5Detail2EpisodeAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.ModVodStyle5InfoFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.OnFavorListener;
import com.zenbefen.android.factory.listeners.OnVodSelectedListener;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.parse.Vod2JsonParse;
import com.zenbefen.android.factory.player.OnCompletionListener;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VodShareUtil;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.FavorUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

public class ModVodStyle5DetailEpisodeActivity extends BaseSimpleActivity implements VideoPlayListener, OnCompletionListener {
    /**
     * Event key matched together with sign in onEventMainThread, so only a close event for this
     * screen's sign removes the info fragment.
     */
    public static final String CLOSE_INFO_FRAGMENT = "com.zenbefen.android.factory.closeInfoFragment";
    private String mColumnId;
    /**
     * Defaults to a 16:9 ratio until an episode supplies its own ratio; initVideoLayout reads both
     * fields each time it runs.
     */
    private int ratioWidth = 16;
    private int ratioHeight = 9;
    private SmartRecyclerViewLayout mSmartRecyclerViewLayout;
    private View headerView;
    private VideoPlayerBase mVideoViewLayout;
    private VodBean currentVodBean;
    private TextView tvCommentNum;
    private RelativeLayout rlVideoContainer;
    private RelativeLayout rlInfoContainer;
    private RelativeLayout rlBottom;
    private ImageView ivBack;
    private TextView headerTitle;
    /**
     * Last favourite state reported by checkFavorite or onStoreAction, passed back into
     * onStoreAction so the next tap acts on the current state.
     */
    private boolean isFavored = false;
    private Vod5Detail2CommentAdapter commentAdapter;
    private ImageView headerRightArrow;
    private RecyclerView rvEpisode;
    private Vod5Detail2EpisodeAdapter episodeAdapter;
    private LinearLayout headerEmpty;
    /**
     * Kept so the close event can remove this same instance; each arrow tap replaces it with a new
     * fragment.
     */
    private ModVodStyle5InfoFragment infofragment;
    private ImageView ivComment;
    private ImageView ivCollect;
    private ImageView ivMore;
    private TextView tvComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod5_detail_2_activity_layout, false);
        // Order matters: initView binds the containers that initVideoView and initRecyclerView
        // use, and initHeader creates headerView, the adapters' grid and headerRightArrow before
        // initRecyclerView and initListener need them.
        initView();
        initHeader();
        initVideoView();
        initRecyclerView();
        getVodList();
        initListener();
        registerEventBus();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        int padding = Util.toDip(12f);
        ImageView mShareIcon = new ImageView(mContext);
        mShareIcon.setPadding(padding, padding, padding, padding);
        ThemeUtil.setImageResource(mContext, mShareIcon, R.drawable.vod5_detail_2_share_icon);
        // Menu id 3 is the id onMenuClick checks to start sharing.
        actionBar.addMenu(3, mShareIcon);
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        mColumnId = bundle.getString("column_id");
    }

    @Override
    public void setContentView(int mLayoutId, boolean isHaveActionBar) {
        // Delegates unchanged; onCreate calls it with false for the action-bar flag.
        super.setContentView(mLayoutId, isHaveActionBar);
    }

    private void initListener() {
        // The text field and the comment icon build the same bundle and differ only in the boolean
        // passed to goToComment (true here, false for the icon); an empty title is sent as an
        // empty string.
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVodBean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("content_id", currentVodBean.getContent_id());
                bundle.putString("content_title", TextUtils.isEmpty(currentVodBean.getTitle()) ? "" : currentVodBean.getTitle());
                bundle.putString("app_uniqueid", currentVodBean.getBundle_id());
                bundle.putString("mod_uniqueid", currentVodBean.getModule_id());
                bundle.putSerializable("CloudStatisticsbean", VodUtil.getCloudBean(currentVodBean));
                Go2Util.goToComment(mContext, sign, true, bundle);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVodBean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("content_id", currentVodBean.getContent_id());
                bundle.putString("content_title", TextUtils.isEmpty(currentVodBean.getTitle()) ? "" : currentVodBean.getTitle());
                bundle.putString("app_uniqueid", currentVodBean.getBundle_id());
                bundle.putString("mod_uniqueid", currentVodBean.getModule_id());
                bundle.putSerializable("CloudStatisticsbean", VodUtil.getCloudBean(currentVodBean));
                Go2Util.goToComment(mContext, sign, false, bundle);
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVodBean == null) {
                    return;
                }
                // Same share path as the action-bar menu in onMenuClick, with a new VodShareUtil
                // built on each tap.
                VodShareUtil shareUtil = new VodShareUtil(ModVodStyle5DetailEpisodeActivity.this, mContext, sign, module_data, api_data, LayoutInflater.from(mContext), Util.getFinalDb());
                Go2Util.goShareActivity(mContext, sign, shareUtil.getShareBundleById(currentVodBean, currentVodBean.getId()), null);
            }
        });
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback updates both the icon and isFavored, so a second tap sends the new
                // state rather than the one from page load.
                FavorUtil.onStoreAction(mContext, sign, Util.getFinalDb(), currentVodBean, isFavored, new OnFavorListener() {
                    @Override
                    public void onFavor(boolean isFavor) {
                        ThemeUtil.setImageResource(ivCollect, isFavor ? R.drawable.vod5_detail_2_collected_icon : R.drawable.vod5_detail_2_collect_icon);
                        isFavored = isFavor;
                    }
                });

            }
        });
        headerRightArrow.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (currentVodBean == null) {
                    return;
                }
                // A new fragment is built from the current brief on every tap and slides in from
                // the bottom over rlInfoContainer. The comment list is made INVISIBLE, keeping its
                // layout space, until the close event restores it. commitAllowingStateLoss lets
                // the commit run even after state has been saved.
                infofragment = new ModVodStyle5InfoFragment(sign, currentVodBean.getBrief());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_null);
                transaction.add(rlInfoContainer.getId(), infofragment);
                transaction.commitAllowingStateLoss();
                Util.setVisibility(mSmartRecyclerViewLayout, View.INVISIBLE);
            }
        });
    }

    private void initView() {
        rlVideoContainer = (RelativeLayout) findViewById(R.id.rl_video_container);
        rlInfoContainer = (RelativeLayout) findViewById(R.id.rl_info_container);
        mSmartRecyclerViewLayout = (SmartRecyclerViewLayout) findViewById(R.id.rv_vod5_detail_2_comment);
        rlBottom = (RelativeLayout) findViewById(R.id.ll_vod5_detail_2_bottom);
        ivBack = (ImageView) findViewById(R.id.iv_vod5_detail2_back);
        tvComment = (TextView) findViewById(R.id.tv_vod5_detail2_comment);
        ivComment = (ImageView) findViewById(R.id.iv_vod5_detail2_comment);
        tvCommentNum = (TextView) findViewById(R.id.tv_vod5_detail2_comment_num);
        ivCollect = (ImageView) findViewById(R.id.iv_vod5_detail2_collect);
        ivMore = (ImageView) findViewById(R.id.iv_vod5_detail2_more);
    }

    private void initHeader() {
        // Inflated with no parent because it is handed to the refresh layout in initRecyclerView,
        // so its views must be looked up on headerView rather than on the activity.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.vod5_detail_2_header_activity_layout, null, false);
        headerTitle = (TextView) headerView.findViewById(R.id.tv_vod5_detail2_header_title);
        headerRightArrow = (ImageView) headerView.findViewById(R.id.iv_vod5_detail2_header_right_arrow);
        rvEpisode = (RecyclerView) headerView.findViewById(R.id.rv_vod5_detail2_episode);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        rvEpisode.setLayoutManager(layoutManager);
        rvEpisode.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                final int position = parent.getChildAdapterPosition(view);
                outRect.left = 0;
                outRect.top = 0;
                // Position modulo 5 equal to 4 is the last column and gets no right gap. For
                // example, position 9 gives 4 and no gap, while position 7 gives 2 and a 10dp gap.
                // Every item gets a 10dp bottom gap.
                if (position % 5 == 4) {
                    outRect.right = 0;
                } else {
                    outRect.right = Util.dip2px(10);
                }
                outRect.bottom = Util.dip2px(10);
            }
        });
        episodeAdapter = new Vod5Detail2EpisodeAdapter(mContext);
        episodeAdapter.setSign(sign);
        // listener is a field initialised at declaration, so it already exists when onCreate
        // reaches this line.
        episodeAdapter.setListener(listener);
        rvEpisode.setAdapter(episodeAdapter);
        headerEmpty = (LinearLayout) headerView.findViewById(R.id.ll_vod5_detail2_empty);

    }

    private void initVideoView() {
        mVideoViewLayout = VideoPlayer.createVideoPlayer(mContext);
        // The activity receives completion callbacks, but onComplement does nothing.
        mVideoViewLayout.setOnCompletionListener(this);
        rlVideoContainer.addView(mVideoViewLayout);
        initVideoLayout();
    }

    private void initVideoLayout() {
        // Multiplies before dividing so integer math keeps precision: with Variable.WIDTH 1080 and
        // 16:9, 1080*9 = 9720 and 9720/16 = 607.
        int defaultHeight = Variable.WIDTH * ratioHeight / ratioWidth;
        rlVideoContainer.setMinimumHeight(defaultHeight);
        // Re-applied whenever the ratio changes, so the player is reconfigured with the new ratio
        // and forced back to portrait layout.
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                .setTopShareBtnVisible(false)//是否显示分享按钮,false 隐藏，ture 显示
                .showWithActionBar(actionBar)//是否带头部
                .setAutoRoate(false) //是否自动旋转
                .setShowTitle(false) //设置竖屏模式下是否显示title
                .setOnVideoPlayListener(this)//设置播放监听
                .onOrientationPortrait();//显示竖屏模式
    }

    /**
     * Sizes the grid to show every row at once. For 12 episodes, 12/5.0 = 2.4 rounds up to 3 rows,
     * so the height is 3*48dp + 2*15dp = 174dp in pixels. It is only called after the list was
     * checked non-empty, so zero rows never occurs here.
     */
    private void initChildRecycleLayout(int episodeSize) {
        int topMargin = SizeUtils.dp2px(15);
        int itemHeight = SizeUtils.dp2px(48);
        double s = episodeSize / 5.0;
        int ph = (int) Math.ceil(s);
        int rvHeight = ph * itemHeight + (ph - 1) * topMargin;
        // The cast requires rvEpisode's parent in the header layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rvEpisode.getLayoutParams();
        params.height = rvHeight;
        rvEpisode.setLayoutParams(params);
    }

    private void initRecyclerView() {
        commentAdapter = new Vod5Detail2CommentAdapter(mContext);
        commentAdapter.setSign(sign);
        // Pull actions are off; the list is filled only by the two requests.
        mSmartRecyclerViewLayout.setPullRefreshEnable(false);
        mSmartRecyclerViewLayout.setPullLoadEnable(false);
        mSmartRecyclerViewLayout.setAdapter(commentAdapter);
        // The header scrolls together with the comments below it.
        mSmartRecyclerViewLayout.setHeaderView(headerView);
    }

    private void getVodList() {
        String url = ConfigureUtils.getUrl(api_data, "vod_zw") + "&column_id=" + mColumnId;
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // When validation fails, a blank response or one of the literals [], "", null or
                // {} counts as empty, and anything else counts as failure. For example, "[]" shows
                // the empty state, while an error page shows failure.
                if (!ValidateHelper.isValidData(mContext, response, false)) {
                    if (!TextUtils.isEmpty(response) && !response.equals("[]") && !response.equals("\"\"") && !response.equalsIgnoreCase("null") && !response.equals("{}")) {
                        mSmartRecyclerViewLayout.showFailure();
                    } else {
                        mSmartRecyclerViewLayout.showEmpty();
                    }
                    return;
                }
                ArrayList<VodBean> data = Vod2JsonParse.parseVodList(response);
                if (ListUtils.isEmpty(data)) {
                    mSmartRecyclerViewLayout.showEmpty();
                    return;
                }
                // Only called once from onCreate, so appending does not duplicate episodes.
                episodeAdapter.appendData(data);
                initChildRecycleLayout(data.size());
                // The ratio is copied before initVideoLayout so the height uses the episode's
                // ratio, and currentVodBean is set before updateView because updateView hands the
                // field, not its argument, to the comment adapter.
                VodBean bean = data.get(0);
                if (bean != null) {
                    ratioHeight = bean.getRatioHeight();
                    ratioWidth = bean.getRatioWidth();
                    initVideoLayout();
                    currentVodBean = bean;
                    updateView(bean);
                    PlayBean playBean = convertVod2Play(bean);
                    mVideoViewLayout.setPlayBean(playBean);
                    //请求分层评论
                    getHotCommentData(bean.getContent_id(), bean.getType());
                }
                // Runs even when the first bean is null, so the list leaves its loading state
                // either way.
                mSmartRecyclerViewLayout.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mSmartRecyclerViewLayout.showFailure();
            }
        });
    }

    private void getHotCommentData(String content_id, String type) {
        // The episode's type is sent as the app_uniqueid parameter.
        String url = String.format("%s&content_id=%s&app_uniqueid=%s", ConfigureUtils.getUrl(api_data, "layered_comments"), content_id, type);
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Invalid data, an empty list, a parse exception and a network error all show the
                // placeholder, clear the adapter and show the list. Only a non-empty list hides
                // the placeholder. Clearing before appending makes switching episodes replace the
                // comments instead of adding to them.
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    Util.setVisibility(headerEmpty, View.VISIBLE);
                    commentAdapter.clearData();
                    mSmartRecyclerViewLayout.showData(true);
                    return;
                }
                try {
                    ArrayList<CommentBean> commentBeans = JsonUtil.getCommentBeanList(response);
                    if (!ListUtils.isEmpty(commentBeans)) {
                        Util.setVisibility(headerEmpty, View.GONE);
                        commentAdapter.clearData();
                        commentAdapter.appendData(commentBeans);
                    } else {
                        Util.setVisibility(headerEmpty, View.VISIBLE);
                        commentAdapter.clearData();
                    }
                    mSmartRecyclerViewLayout.showData(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.setVisibility(headerEmpty, View.VISIBLE);
                    commentAdapter.clearData();
                    mSmartRecyclerViewLayout.showData(true);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Util.setVisibility(headerEmpty, View.VISIBLE);
                commentAdapter.clearData();
                mSmartRecyclerViewLayout.showData(true);
            }
        });
    }

    private void updateView(VodBean vodBean) {
        if (vodBean == null) {
            return;
        }
        Util.setText(headerTitle, vodBean.getTitle());

        // The favourite check runs asynchronously through its callback, which sets the icon and
        // isFavored just as a collect tap does.
        Util.setText(tvCommentNum, vodBean.getComment_num());
        FavorUtil.checkFavorite(mContext, sign, vodBean, Util.getFinalDb(), new OnFavorListener() {
            @Override
            public void onFavor(boolean isFavor) {
                ThemeUtil.setImageResource(ivCollect, isFavor ? R.drawable.vod5_detail_2_collected_icon : R.drawable.vod5_detail_2_collect_icon);
                isFavored = isFavor;
            }
        });
        // Passes currentVodBean, not vodBean, so callers must assign the field first; both callers
        // do.
        if (commentAdapter != null) {
            commentAdapter.setVodBean(currentVodBean);
        }
    }

    private PlayBean convertVod2Play(VodBean vodBean) {
        // A null bean yields an empty PlayBean. Otherwise the bundle id becomes the play id, the
        // video field becomes the m3u8 source, and the entry is marked as not live and playable.
        if (vodBean == null) {
            return new PlayBean();
        } else {
            PlayBean playBean = new PlayBean();
            playBean.setId(vodBean.getBundle_id());
            playBean.setTitle(vodBean.getTitle());
            playBean.setLive(false);
            playBean.setCanplay(true);
            playBean.setM3u8(vodBean.getVideo());
            playBean.setImg(vodBean.getIndexpic());
            return playBean;
        }
    }


    @Override
    public void onMenuClick(int id, View v) {
        super.onMenuClick(id, v);
        // Id 3 is the share icon added in initActionBar, and nothing happens before an episode is
        // loaded.
        if (id == 3 && currentVodBean != null) {
            VodShareUtil shareUtil = new VodShareUtil(this, mContext, sign, module_data, api_data, LayoutInflater.from(mContext), Util.getFinalDb());
            Go2Util.goShareActivity(mContext, sign, shareUtil.getShareBundleById(currentVodBean, currentVodBean.getId()), null);
        }
    }

    @Override
    public void back() {
        // In full screen, back only forces portrait and does not leave; onConfigurationChanged
        // then restores the portrait layout.
        if (mVideoViewLayout.isFull()) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player's lifecycle follows the activity's, from here through onDestroy.
        mVideoViewLayout.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoViewLayout.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mVideoViewLayout.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoViewLayout.onDestroy();
        // Pairs with registerEventBus in onCreate, so no events reach the activity after it is
        // destroyed.
        unregisterEventBus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT. Landscape
        // hides the list and bottom bar around the player, portrait shows them again, and any
        // other value changes nothing.
        if (newConfig.orientation == 2) {
            mVideoViewLayout.showVideoBackBtn();
            mVideoViewLayout.onOrientationLandscape();
            Util.setVisibility(mSmartRecyclerViewLayout, View.GONE);
            Util.setVisibility(rlBottom, View.GONE);
        } else if (newConfig.orientation == 1) {
            mVideoViewLayout.hideCloseBackBtn();
            mVideoViewLayout.onOrientationPortrait();
            Util.setVisibility(mSmartRecyclerViewLayout, View.VISIBLE);
            Util.setVisibility(rlBottom, View.VISIBLE);
        }
    }

    /**
     * The player's comment, share, full-screen and URL hooks do nothing here; comment and share
     * are reached through the bottom bar and the action bar instead.
     */
    @Override
    public void comment() {
    }

    @Override
    public void share() {
    }

    @Override
    public void fullScreen() {
    }

    @Override
    public void loadVideoUrl(String url) {
    }

    /**
     * Playback completion triggers nothing on this screen.
     */
    @Override
    public void onComplement() {
    }

    private OnVodSelectedListener listener = new OnVodSelectedListener() {
        @Override
        public void onVodSelected(VodBean bean) {
            // Same steps as the first-episode path in getVodList, with the field set first so
            // updateView passes the selected bean. The bean must be non-null because its ratio is
            // read at once.
            currentVodBean = bean;
            ratioHeight = currentVodBean.getRatioHeight();
            ratioWidth = currentVodBean.getRatioWidth();
            initVideoLayout();
            PlayBean playBean = convertVod2Play(bean);
            mVideoViewLayout.setPlayBean(playBean);
            getHotCommentData(bean.getContent_id(), bean.getType());
            updateView(bean);
        }
    };

    //EventBus
    private void registerEventBus() {
        // Registered in onCreate and unregistered in onDestroy.
        EventUtil.getInstance().register(this);
    }

    private void unregisterEventBus() {
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (eventBean == null) {
            return;
        }
        // The fragment is removed with a slide-out animation, and the comment list is shown again
        // 300 ms later. infofragment keeps its reference after removal.
        if (EventUtil.isEvent(eventBean, sign, CLOSE_INFO_FRAGMENT)) {
            if (infofragment == null) {
                return;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_null, R.anim.slide_out_bottom);
            transaction.remove(infofragment);
            transaction.commitAllowingStateLoss();

            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.setVisibility(mSmartRecyclerViewLayout, View.VISIBLE);
                }
            }, 300);
        }
    }
}
