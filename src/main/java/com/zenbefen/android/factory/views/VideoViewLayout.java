/*
 * Hosts a video player from VideoPlayer.createVideoPlayer that fills this RelativeLayout. The
 * player's back, comment, share, full-screen and URL-load callbacks are relayed to the page's
 * VideoLayoutListener, and finish closes the hosting Activity. Most public methods forward to the
 * player and return this, so calls can be chained. The page must call onResume through onDestroy
 * itself for them to reach the player. When the height isn't fixed and the player isn't in full
 * screen, onMeasure makes the height follow the ratio set by setVideoLayoutBaseData.
 */
package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.DanmuBean;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;

import java.util.ArrayList;
import java.util.Map;

/**
 * Video area of the VOD detail pages: the app's player (over Android's VideoView) filling this
 * layout, with the page's listener for its buttons. Without a fixed height the layout takes the
 * configured aspect ratio of its width.
 */
public class VideoViewLayout extends RelativeLayout {
    private VideoPlayerBase player;
    /**
     * Set by setOnVideoLayoutListener and may be null, so each relay below checks it before
     * calling.
     */
    private VideoLayoutListener videoLayoutListener;
    /**
     * These are the aspect ratio parts read by onMeasure. If either is zero (the default) or
     * negative, ratio sizing is off.
     */
    private int ratioWidth;
    private int ratioHeight;
    private boolean autoRotate;
    // what the page reports about the content being played
    private boolean isLive;
    private String contentId;
    private String contentTitle;
    private String columnId;
    private String columnName;

    /**
     * The player's buttons, handled by the page.
     */
    public interface VideoLayoutListener {
        void loadVideoUrl(String url);

        void fullScreen();

        void share();

        void comment();

        void back();

        void download();

        void next();

        void sendDanmu(DanmuBean content);

        void newShare(ArrayList<String> imagePaths);
    }

    /**
     * Buttons of paid content (buy, member, sign in).
     */
    public interface VideoPayListener {
        void movieOnClick();

        void vipOnClick();

        void goLoginOnClick();
    }

    public VideoViewLayout(Context context) {
        this(context, null);
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = VideoPlayer.createVideoPlayer(context);
        // This sets starting base data before any page settings. setVideoLayoutBaseData later
        // calls it again with the module data and width.
        player.setVideoLayoutBaseData(null, null, 0, 0, 0);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The player's listener is installed once here. The page can swap its own listener later
        // through videoLayoutListener without touching the player.
        player.setOnVideoPlayListener(new VideoPlayListener() {
            @Override
            public void back() {
                if (videoLayoutListener != null) {
                    videoLayoutListener.back();
                }
            }

            @Override
            public void comment() {
                if (videoLayoutListener != null) {
                    videoLayoutListener.comment();
                }
            }

            @Override
            public void share() {
                if (videoLayoutListener != null) {
                    videoLayoutListener.share();
                }
            }

            @Override
            public void fullScreen() {
                if (videoLayoutListener != null) {
                    videoLayoutListener.fullScreen();
                }
            }

            @Override
            public void loadVideoUrl(String url) {
                if (videoLayoutListener != null) {
                    videoLayoutListener.loadVideoUrl(url);
                }
            }

            @Override
            public void finish() {
                // Only an Activity context can be finished. With any other context, the player's
                // finish request does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ratio sizing applies only when the parent gave no exact height, both ratio parts are
        // positive and the player is not in full screen. Otherwise the given spec is passed on
        // unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && ratioWidth > 0 && ratioHeight > 0
                && !player.isFull()) {
            // The height is derived from the width. A 1080 px wide spec with ratio 16:9 gives 1080
            // * 9 / 16 = 607 px (integer division). A zero width gives 0, which leaves the spec as
            // it was.
            int height = MeasureSpec.getSize(widthMeasureSpec) * ratioHeight / ratioWidth;
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public VideoPlayerBase getVideoPlayer() {
        return player;
    }

    /**
     * Stores the ratio for onMeasure and hands the module data and width to the player.
     * requestLayout makes the new ratio take effect on the next measure.
     */
    public VideoViewLayout setVideoLayoutBaseData(Map<String, String> module_data, int ratioWidth, int ratioHeight, int width) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        player.setVideoLayoutBaseData(null, module_data, 0, 0, width);
        requestLayout();
        return this;
    }

    public VideoViewLayout displayLogo(String logoUrl) {
        player.displayLogo(logoUrl);
        return this;
    }

    public VideoViewLayout setProgramName(String name) {
        player.setTitle(name);
        return this;
    }

    public VideoViewLayout setOnVideoLayoutListener(VideoLayoutListener listener) {
        this.videoLayoutListener = listener;
        return this;
    }

    public VideoViewLayout showWithActionBar(View actionBar) {
        player.showWithActionBar(actionBar);
        return this;
    }

    public VideoViewLayout setAutoRoate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        // The flag is kept here and also set on the player, which does the rotating.
        player.setAutoRoate(autoRotate);
        return this;
    }

    public void onOrientationPortrait() {
        player.onOrientationPortrait();
    }

    public void onOrientationLandscape() {
        player.onOrientationLandscape();
    }

    /**
     * What is being played (live or not, content id and title, column), for the page's reports.
     */
    public void setUploadData(boolean isLive, String id, String title, String columnId, String columnName) {
        this.isLive = isLive;
        this.contentId = id;
        this.contentTitle = title;
        this.columnId = columnId;
        this.columnName = columnName;
    }

    /**
     * Plays the url from the given position (ms).
     */
    public void setVideoUrl(String url, long positionMs) {
        player.setVideoUrl(url, positionMs);
    }

    /**
     * Playback position in ms.
     */
    public long getCurrentPosition() {
        // The player's getCurrentDuration is what this layout reports as the playback position.
        return player.getCurrentDuration();
    }

    public String getCurrentUrl() {
        return player.getCurrentUrl();
    }

    /**
     * Lifecycle calls are forwarded one to one. Nothing here observes the page's lifecycle, so the
     * page has to call each of them.
     */
    public void onResume() {
        player.onResume();
    }

    public void onPause() {
        player.onPause();
    }

    public void onStop() {
        player.onStop();
    }

    public void onDestroy() {
        player.onDestroy();
    }
}
