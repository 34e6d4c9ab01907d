/*
 * Use of the class follows a set order. initVideoView creates the player and sets its size, and
 * every other method returns early or does nothing until it has run. setParams supplies the
 * floating container and the layout manager. setPlayInfo stores the row's bean and sign, and
 * startMoveFloatContainer puts the player into the container and positions it at the cover through
 * margins. Each scroll callback runs followCover, which moves the container with the cover or
 * calls onDestroy once the row or cover is gone. Configuration changes stretch the container in
 * landscape and bring it back to the cover in portrait.
 */
package com.zenbefen.android.factory.list.recycler;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.listener.RecyclerHeaderMoveListener;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;

import java.util.Map;

/**
 * Plays a list row's video in place: the app's player floats in a container over the list, at the
 * row's video cover and of its size, and follows the cover as the list scrolls. When the cover's
 * row leaves the screen the playback ends. In landscape the player fills the screen's page.
 */
public class VideoPlayerOfRecyclerView {

    /** Scroll events of the list, which the player follows. */
    public interface IListScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    private Context mContext;
    private Map<String, String> module_data;
    /**
     * Player size in pixels. Values of zero or less fall back to a 16:9 ratio in the layout data,
     * but the container is still sized with the raw values.
     */
    private int width;
    private int height;
    private VideoPlayerBase videoPlayer;
    private ViewGroup floatParent;
    private LinearLayoutManager layoutManager;
    private Object tintManager;
    private ViewGroup fragmentLayout;
    private boolean refreshIsDestory;
    private ListVideoBean playBean;
    private String sign;
    private View coverView;

    public VideoPlayerOfRecyclerView() {
    }

    public void initVideoView(Context context, Map<String, String> module_data, int width, int height) {
        this.mContext = context;
        this.module_data = module_data;
        this.width = width;
        this.height = height;
        videoPlayer = VideoPlayer.createVideoPlayer(context);
        // With width 0 and height 0 the player gets ratio 16:9 and a width of 0; with 720 by 405
        // it gets exactly those values.
        videoPlayer.setVideoLayoutBaseData(null, module_data, width > 0 ? width : 16, height > 0 ? height : 9, width);
        videoPlayer.setShowTopBack(false);
    }

    /** floatParent: the container over the list that holds the player. */
    public void setParams(ViewGroup floatParent, LinearLayoutManager layoutManager) {
        this.floatParent = floatParent;
        this.layoutManager = layoutManager;
    }

    /** The page's status-bar tint and its root layout (the player fills it in landscape). */
    public void setFragmentParent(Object tintManager, ViewGroup fragmentLayout) {
        this.tintManager = tintManager;
        this.fragmentLayout = fragmentLayout;
    }

    /** Whether a refresh of the list ends the playback. */
    public void setRefreshIsDestory(boolean refreshIsDestory) {
        this.refreshIsDestory = refreshIsDestory;
    }

    /**
     * A new listener is returned on each call; both callbacks re-place or end the player in the
     * same way.
     */
    public IListScrollListener getScrollListener() {
        return new IListScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                followCover();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                followCover();
            }
        };
    }

    public RecyclerHeaderMoveListener getHeaderMoveListener() {
        return new RecyclerHeaderMoveListener() {
        };
    }

    /**
     * May be called before initVideoView: the bean and sign are kept and applied to the layout
     * data only while the player exists. A null bean gives an empty title.
     */
    public void setPlayInfo(ListVideoBean bean, String sign) {
        this.playBean = bean;
        this.sign = sign;
        if (videoPlayer != null) {
            videoPlayer.setVideoLayoutBaseData(sign, module_data, width > 0 ? width : 16, height > 0 ? height : 9, width);
            videoPlayer.setTitle(bean == null ? "" : bean.getTitle());
        }
    }

    /** Puts the player over the cover; play starts the video. */
    public void startMoveFloatContainer(View cover, boolean play) {
        // Without the player, the container or the cover, nothing is placed or played.
        if (videoPlayer == null || floatParent == null || cover == null) {
            return;
        }
        coverView = cover;
        // The container is emptied first so that the player is its only child and is not added
        // twice to the same parent.
        floatParent.removeAllViews();
        floatParent.addView(videoPlayer, new FrameLayout.LayoutParams(width, height));
        floatParent.setVisibility(View.VISIBLE);
        // Raises the container above the list it floats over.
        floatParent.bringToFront();
        moveTo(cover);
        // With play false the player is only placed, and no url is loaded.
        if (play && playBean != null) {
            videoPlayer.setVideoUrl(playBean.getUrl());
        }
    }

    private void followCover() {
        // Nothing is followed while the player is full screen, so the landscape layout is not
        // overwritten.
        if (coverView == null || videoPlayer == null || videoPlayer.isFull()) {
            return;
        }
        int position = playBean == null ? RecyclerView.NO_POSITION : playBean.getPosition();
        // The row counts as shown when there is no layout manager or position, or when the
        // position lies in the inclusive visible range. With items 3 to 7 visible, position 7 is
        // shown and 8 is not.
        boolean rowShown = layoutManager == null || position == RecyclerView.NO_POSITION
                || (position >= layoutManager.findFirstVisibleItemPosition() && position <= layoutManager.findLastVisibleItemPosition());
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when the cover is clipped away entirely, and that
        // ends playback just as a detached cover does.
        if (!rowShown || !coverView.isAttachedToWindow() || !coverView.getGlobalVisibleRect(visible)) {
            onDestroy();
            return;
        }
        moveTo(coverView);
    }

    /** Places the container at the cover, in the coordinates of the container's parent. */
    private void moveTo(View cover) {
        // Window coordinates are turned into the parent's frame. A cover at (0, 820) under a
        // parent at (0, 200) gives margins of 0 on the left and 620 on top.
        ViewGroup parent = (ViewGroup) floatParent.getParent();
        int[] coverAt = new int[2];
        int[] parentAt = new int[2];
        cover.getLocationInWindow(coverAt);
        if (parent != null) {
            parent.getLocationInWindow(parentAt);
        }
        ViewGroup.LayoutParams params = floatParent.getLayoutParams();
        // The container is moved and sized only when its layout params support margins; otherwise
        // it stays where it is.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.leftMargin = coverAt[0] - parentAt[0];
            margins.topMargin = coverAt[1] - parentAt[1];
            margins.width = width;
            margins.height = height;
            floatParent.setLayoutParams(margins);
        }
    }

    public boolean isPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public VideoPlayerBase getVideoPlayer() {
        return videoPlayer;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // A player with no parent has not been floated, so there is no layout to change.
        if (videoPlayer == null || floatParent == null || videoPlayer.getParent() == null) {
            return;
        }
        // Landscape clears the margins and stretches the container to fill its parent before
        // switching the player's mode.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = floatParent.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
            }
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            floatParent.setLayoutParams(params);
            videoPlayer.onOrientationLandscape();
        } else {
            // Portrait returns the player to width by height and re-places the container at the
            // cover, if one is still set.
            videoPlayer.onOrientationPortrait();
            videoPlayer.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            if (coverView != null) {
                moveTo(coverView);
            }
        }
    }

    public void onResume() {
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    public void onPause() {
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    public void onStop() {
        if (videoPlayer != null) {
            videoPlayer.onStop();
        }
    }

    /** Ends the playback and takes the player off the list. */
    public void onDestroy() {
        // The player object is kept after teardown, so startMoveFloatContainer can float it again.
        // Clearing coverView stops followCover until then.
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        if (floatParent != null) {
            floatParent.removeAllViews();
            floatParent.setVisibility(View.GONE);
        }
        coverView = null;
    }
}
