/*
 * Creates a VideoPlayer in getContentView and adds it to the container. showBean fills the text
 * and hands the current bean to the player, and loadColumnItems fetches up to
 * Variable.DEFAULT_COUNT items of the same column from the "vod" api as the player's episode list,
 * marked at the current item. As the player's VideoPlayListener, the fragment answers its back,
 * comment, share, full-screen and url callbacks. Orientation changes switch the player's mode and
 * hide the details in landscape, and lifecycle calls are passed on to the player.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VodShareUtil;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * Video item page: the player over the title, column and brief. The other items of the column are
 * the player's episode list; picking one there (drama_change) plays it here.
 */
public class ModVodStyle9DetailVideoFragment extends BaseSimpleFragment implements VideoPlayListener {
    /**
     * Matched against the column items to find the current index; refreshData replaces it.
     */
    private String id;
    private VodBean bean;
    private VideoPlayerBase videoPlayer;
    private View detailLayout;
    private TextView titleView;
    private TextView columnView;
    private TextView briefView;
    /**
     * Starts empty, so refreshData(int) and loadVideoUrl do nothing until the column response has
     * arrived. The response replaces the list as a whole.
     */
    private ArrayList<VodBean> columnItems = new ArrayList<>();

    public ModVodStyle9DetailVideoFragment() {
    }

    public ModVodStyle9DetailVideoFragment(String id, VodBean bean) {
        this.id = id;
        this.bean = bean;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.vod9_detail_video_fragment, null);
        videoPlayer = VideoPlayer.createVideoPlayer(mContext);
        ((RelativeLayout) view.findViewById(R.id.vod9_video_container)).addView(videoPlayer);
        detailLayout = view.findViewById(R.id.vod9_video_detail_layout);
        titleView = (TextView) view.findViewById(R.id.vod9_video_title);
        columnView = (TextView) view.findViewById(R.id.vod9_video_column);
        briefView = (TextView) view.findViewById(R.id.vod9_video_brief);
        // showBean needs videoPlayer and the text views assigned first, and loadColumnItems reads
        // the bean and id that are set by then.
        showBean();
        loadColumnItems();
        return view;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    /**
     * Plays the item at position of the column's items.
     */
    public void refreshData(int position) {
        // Out-of-range positions, -1 included, are ignored.
        if (position >= 0 && position < columnItems.size()) {
            refreshData(columnItems.get(position));
        }
    }

    /**
     * Only the bean, id and player are switched; the column list is not fetched again, so the
     * episode list still refers to the earlier column.
     */
    public void refreshData(VodBean newBean) {
        if (newBean == null) {
            return;
        }
        bean = newBean;
        id = newBean.getId();
        showBean();
    }

    private void showBean() {
        if (bean == null) {
            return;
        }
        Util.setText(titleView, bean.getTitle());
        Util.setText(columnView, bean.getColumn_name());
        Util.setText(briefView, bean.getBrief());
        // The player is reconfigured and returned to portrait mode on every call, including each
        // refresh.
        videoPlayer.setTopShareBtnVisible(false)
                .setVideoLayoutBaseData(sign, module_data, bean.getRatioWidth(), bean.getRatioHeight(), Variable.WIDTH)
                .setOnVideoPlayListener(this).setAutoRoate(true).onOrientationPortrait();
        PlayBean playBean = new PlayBean();
        // The player id comes from content_id, while the page's id comes from getId.
        playBean.setId(bean.getContent_id());
        playBean.setTitle(bean.getTitle());
        playBean.setM3u8(bean.getVideo());
        playBean.setImg(bean.getIndexpic());
        playBean.setIs_audio(bean.getIs_audio());
        playBean.setBundle_id(bean.getBundle_id());
        videoPlayer.setPlayBean(playBean);
        // A page statistic is sent for every item shown, so each refresh counts again.
        VodUtil.vodPageFinished(mContext, VodUtil.getCloudBean(bean));
    }

    private void loadColumnItems() {
        if (bean == null || TextUtils.isEmpty(bean.getColumn_id())) {
            return;
        }
        // For column 7 this appends "&count=" + DEFAULT_COUNT + "&column_id=7&offset=0", which
        // fetches one page only.
        String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=" + Variable.DEFAULT_COUNT + "&column_id=" + bean.getColumn_id() + "&offset=0";
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response, false)) {
                    return;
                }
                columnItems = VodJsonParse.getVodDetailList(response);
                // current stays -1 when the item is not in the list. The loop does not break, so
                // the last match wins: with ids [a, b, a] and id a, current is 2.
                int current = -1;
                for (int i = 0; i < columnItems.size(); i++) {
                    if (TextUtils.equals(columnItems.get(i).getId(), id)) {
                        current = i;
                    }
                }
                // The play beans are built from columnItems in the same order, so an index in the
                // player's list is also an index into columnItems. refreshData(int) and
                // loadVideoUrl rely on that.
                videoPlayer.setDramaDataList(VodJsonParse.getVodPlaybeanList(columnItems), current);
                videoPlayer.setDramaText(getString(R.string.vod_program_title));
            }
        }, null);
    }

    @Override
    public void back() {
        // In landscape, back only rotates the screen to portrait; a second back leaves the page.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    /**
     * Opens comments with the bean's bundle, module, content and column ids plus its statistics
     * bean; it does nothing when there is no bean.
     */
    @Override
    public void comment() {
        if (bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("app_uniqueid", bean.getBundle_id());
        bundle.putString("mod_uniqueid", bean.getModule_id());
        bundle.putString("content_id", bean.getContent_id());
        bundle.putString("column_id", bean.getColumn_id());
        bundle.putSerializable("CloudStatisticsbean", VodUtil.getCloudBean(bean));
        Go2Util.goToComment(mContext, sign, true, bundle);
    }

    @Override
    public void share() {
        if (bean == null) {
            return;
        }
        // A new VodShareUtil is built on every tap to make the share bundle for the current item.
        VodShareUtil shareUtil = new VodShareUtil(mActivity, mContext, sign, module_data, api_data, mLayoutInflater, fdb);
        Go2Util.goShareActivity(mContext, sign, shareUtil.getShareBundleById(bean, bean.getId()), null);
    }

    /**
     * Only requests landscape; the player's mode switch happens in onConfigurationChanged.
     */
    @Override
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * An episode picked in the player: the page is told its position (drama_change), and shows and
     * plays it; any other url is played as it is.
     */
    @Override
    public void loadVideoUrl(String url) {
        // Compares url with each item's video url and posts the first match's index under sign
        // "vod". Duplicate urls therefore resolve to the lowest index, and nothing is played
        // directly on this path.
        for (int i = 0; i < columnItems.size(); i++) {
            if (TextUtils.equals(url, columnItems.get(i).getVideo())) {
                EventUtil.getInstance().post("vod", "drama_change", i);
                return;
            }
        }
        // Urls that are not in the column are played as they are, and an empty url is ignored.
        if (!TextUtils.isEmpty(url)) {
            videoPlayer.setVideoUrl(url);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            videoPlayer.onOrientationLandscape();
        } else {
            videoPlayer.onOrientationPortrait();
        }
        // The title, column and brief are hidden in landscape so that the player can take the
        // screen.
        Util.setVisibility(detailLayout, landscape ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        videoPlayer.onStop();
        // The player's current duration divided by 1000, truncated: 65400 is sent as "65".
        VodUtil.onVodStatisticAction(mContext, VodUtil.getCloudBean(bean), String.valueOf(videoPlayer.getCurrentDuration() / 1000));
    }

    @Override
    public void onDestroy() {
        // The player is destroyed before the fragment's own teardown.
        videoPlayer.onDestroy();
        super.onDestroy();
    }
}
