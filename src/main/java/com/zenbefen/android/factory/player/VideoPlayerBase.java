/*
 * Builds its whole view tree in code and drives playback through a small set of flags. setVideoUrl
 * clears prepared, stores any start position in pendingSeek and asks VideoView to load. onPrepared
 * then applies the seek and, if playWhenReady is set, calls play(), which starts a main-thread
 * updater refreshing the seek bar once a second while playing. pause, completion and errors stop
 * that updater through showPaused. The hosting screen has to forward onResume, onPause and
 * onDestroy, and call onOrientationLandscape or onOrientationPortrait, which flip full and so
 * change both measuring and the top bar.
 */
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.player.bean.PlayBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's video player view over Android's own VideoView / MediaPlayer: the picture at the
 * configured aspect ratio (full size in landscape), a cover image until playback starts, a top
 * bar (back, title, episodes, share) and a bottom bar (play / pause, position, seek bar,
 * duration, full screen). A tap on the picture shows or hides the bars. Pausing the screen
 * pauses playback and resuming it plays on from the same position.
 */
public abstract class VideoPlayerBase extends RelativeLayout {
    /**
     * Milliseconds between two refreshes of the seek bar and position text.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    protected VideoView videoView;
    protected ImageView coverImage;
    protected ImageView logoImage;
    protected ImageView centerPlayBtn;
    protected ProgressBar loadingBar;
    protected TextView errorText;
    protected LinearLayout topBar;
    protected TextView backBtn;
    protected TextView titleText;
    protected TextView dramaBtn;
    protected ImageView shareBtn;
    protected LinearLayout bottomBar;
    protected ImageView playPauseBtn;
    protected TextView currentTimeText;
    protected SeekBar seekBar;
    protected TextView totalTimeText;
    protected TextView fullBtn;
    protected ListView dramaList;

    protected String sign;
    protected Map<String, String> module_data;
    protected int ratioWidth = 16;
    protected int ratioHeight = 9;
    /**
     * Width used by onMeasure when the measure spec gives a width of 0.
     */
    protected int layoutWidth;
    protected View actionBar;
    protected VideoPlayListener videoPlayListener;
    protected OnCompletionListener onCompletionListener;
    protected PlayBean playBean;

    /**
     * Last url passed to setVideoUrl. When it is empty, start() does nothing.
     */
    private String currentUrl;
    /**
     * True between onOrientationLandscape and onOrientationPortrait. It stops onMeasure from
     * applying the ratio and makes updateTopBar show the top bar regardless of the hide settings.
     */
    private boolean full;
    private boolean verticalFull;
    private boolean autoRotate;
    private boolean showTitle = true;
    private boolean showTopBack = true;
    private boolean topViewHidden;
    private boolean shareVisible = true;
    /**
     * Set in onPrepared, and cleared for every new url and in onDestroy. While it is false, seeks
     * are held in pendingSeek and the cover stays visible.
     */
    private boolean prepared;
    /**
     * Tells onPrepared whether to start playback. setVideoUrl and start set it, and pause or an
     * empty url clear it.
     */
    private boolean playWhenReady;
    /**
     * Set only when onPause interrupts actual playback, so a video the user paused stays paused
     * after onResume.
     */
    private boolean resumeOnResume;
    /**
     * Start position in milliseconds to apply once prepared; it is reset to 0 after use.
     */
    private int pendingSeek;
    /**
     * Position captured by pause. getCurrentDuration falls back to it when VideoView reports 0,
     * onResume seeks back to it, and completion and new urls reset it.
     */
    private int lastPosition;
    private List<PlayBean> dramas = new ArrayList<>();
    /**
     * Bound to the main looper, so progressUpdater always runs on the UI thread, where the seek
     * bar and text may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reschedules itself only while playing, so the chain ends by itself after a pause or
            // the end of the video.
            if (videoView.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoPlayerBase(Context context) {
        this(context, null);
    }

    public VideoPlayerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        buildViews(context);
    }

    private void buildViews(Context context) {
        // Children are added bottom to top, since RelativeLayout draws them in that order. The
        // video is lowest, the cover sits over it, and the bars and the episode list are drawn
        // above everything.
        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        logoImage = new ImageView(context);
        logoImage.setVisibility(GONE);
        LayoutParams logoParams = new LayoutParams(dp(60), dp(24));
        logoParams.addRule(ALIGN_PARENT_RIGHT);
        logoParams.topMargin = dp(44);
        logoParams.rightMargin = dp(10);
        addView(logoImage, logoParams);

        centerPlayBtn = new ImageView(context);
        centerPlayBtn.setImageResource(android.R.drawable.ic_media_play);
        LayoutParams centerParams = new LayoutParams(dp(48), dp(48));
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerPlayBtn, centerParams);

        loadingBar = new ProgressBar(context);
        loadingBar.setVisibility(GONE);
        LayoutParams loadingParams = new LayoutParams(dp(40), dp(40));
        loadingParams.addRule(CENTER_IN_PARENT);
        addView(loadingBar, loadingParams);

        errorText = newText(context, 14);
        errorText.setText(R.string.fwviews_video_error);
        errorText.setVisibility(GONE);
        LayoutParams errorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.addRule(CENTER_IN_PARENT);
        addView(errorText, errorParams);

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x66000000);
        topBar.setPadding(dp(8), 0, dp(8), 0);
        backBtn = newText(context, 22);
        backBtn.setText("\u2039");
        backBtn.setPadding(dp(4), 0, dp(12), 0);
        topBar.addView(backBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        titleText = newText(context, 15);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        dramaBtn = newText(context, 14);
        dramaBtn.setVisibility(GONE);
        dramaBtn.setPadding(dp(8), 0, dp(8), 0);
        topBar.addView(dramaBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        shareBtn = new ImageView(context);
        shareBtn.setImageResource(android.R.drawable.ic_menu_share);
        topBar.addView(shareBtn, new LinearLayout.LayoutParams(dp(36), dp(36)));
        // The top bar has no alignment rule, so it sits at the top edge, 40 dp high.
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        bottomBar.setPadding(dp(4), 0, dp(8), 0);
        playPauseBtn = new ImageView(context);
        playPauseBtn.setImageResource(android.R.drawable.ic_media_play);
        bottomBar.addView(playPauseBtn, new LinearLayout.LayoutParams(dp(36), dp(36)));
        currentTimeText = newText(context, 12);
        currentTimeText.setText(formatTime(0));
        bottomBar.addView(currentTimeText);
        seekBar = new SeekBar(context);
        // Kept at 0 until onPrepared knows the duration, so the bar cannot be dragged before that.
        seekBar.setMax(0);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        totalTimeText = newText(context, 12);
        totalTimeText.setText(formatTime(0));
        bottomBar.addView(totalTimeText);
        fullBtn = newText(context, 13);
        fullBtn.setText("\u5168\u5c4f");
        fullBtn.setPadding(dp(10), 0, 0, 0);
        bottomBar.addView(fullBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(40));
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottomParams);

        dramaList = new ListView(context);
        dramaList.setBackgroundColor(0xcc000000);
        // Single choice lets setItemChecked highlight the playing episode through the activated
        // list item layout.
        dramaList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dramaList.setVisibility(GONE);
        LayoutParams dramaParams = new LayoutParams(dp(180), LayoutParams.MATCH_PARENT);
        dramaParams.addRule(ALIGN_PARENT_RIGHT);
        addView(dramaList, dramaParams);

        setListeners();
        // Applies the initial visibility flags to the top bar and the full-screen label.
        updateTopBar();
    }

    private void setListeners() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepared is set before play() runs, so that showPlaying hides the cover.
                prepared = true;
                loadingBar.setVisibility(GONE);
                // getDuration can be -1 when the length is unknown; the bar max is then kept at 0.
                seekBar.setMax(Math.max(0, videoView.getDuration()));
                totalTimeText.setText(formatTime(videoView.getDuration()));
                if (pendingSeek > 0) {
                    videoView.seekTo(pendingSeek);
                    pendingSeek = 0;
                }
                if (playWhenReady) {
                    play();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPaused();
                // Cleared so that a later onResume or getCurrentDuration does not jump to the end.
                lastPosition = 0;
                if (onCompletionListener != null) {
                    onCompletionListener.onComplement();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingBar.setVisibility(GONE);
                errorText.setVisibility(VISIBLE);
                showPaused();
                // Returning true marks the error as handled. VideoView then shows no dialog of its
                // own, and MediaPlayer does not go on to call the completion listener.
                return true;
            }
        });
        OnClickListener playToggle = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the actual playing state rather than by the button icon.
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        };
        playPauseBtn.setOnClickListener(playToggle);
        centerPlayBtn.setOnClickListener(playToggle);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar's visibility is the only show/hide state. Showing re-runs
                // updateTopBar, so topViewHidden still applies in portrait, while hiding also
                // closes the episode list.
                boolean show = bottomBar.getVisibility() != VISIBLE;
                bottomBar.setVisibility(show ? VISIBLE : GONE);
                if (show) {
                    updateTopBar();
                } else {
                    topBar.setVisibility(GONE);
                    dramaList.setVisibility(GONE);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Reacts only to drags. Without this check, the setProgress calls from
                // updateProgress would feed back into seekTo.
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener always takes the button. Without one, full screen turns back to
                // portrait, and otherwise the Activity's back handling runs.
                if (videoPlayListener != null) {
                    videoPlayListener.back();
                } else if (full) {
                    requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayListener != null) {
                    videoPlayListener.share();
                }
            }
        });
        fullBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full mode the same button leaves full screen, through the listener's back()
                // when a listener is set.
                if (full) {
                    if (videoPlayListener != null) {
                        videoPlayListener.back();
                    } else {
                        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (videoPlayListener != null) {
                    videoPlayListener.fullScreen();
                } else {
                    requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        dramaBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dramaList.setVisibility(dramaList.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        dramaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dramaList.setVisibility(GONE);
                // position matches dramas because setDramaDataList fills dramas and the adapter's
                // titles in the same loop.
                PlayBean bean = dramas.get(position);
                if (videoPlayListener != null) {
                    videoPlayListener.loadVideoUrl(bean.getM3u8());
                } else {
                    setPlayBean(bean);
                }
            }
        });
    }

    private TextView newText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    protected int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 15 dp at density
        // 1.5 gives 22.5 + 0.5, which is 23 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void requestOrientation(int orientation) {
        // Only an Activity can change orientation; with any other context the request is ignored.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(orientation);
        }
    }

    private static String formatTime(int ms) {
        // Negative times show as zero. Example: 3725000 ms is 3725 s and gives "1:02:05", while
        // 65000 ms gives "01:05".
        int seconds = Math.max(0, ms) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside full mode the height follows the ratio with integer division. For example, width
        // 360 at 16:9 gives 360*9/16 = 202 px.
        if (!full && ratioWidth > 0 && ratioHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // An unspecified width spec gives 0, so the width set through setVideoLayoutBaseData
            // is used instead.
            if (width == 0) {
                width = layoutWidth;
            }
            int height = width * ratioHeight / ratioWidth;
            // If no height can be derived, the parent's height spec is kept.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateTopBar() {
        // Full screen ignores topViewHidden, showTopBack and showTitle, and always shows the bar,
        // back button and title.
        if (full) {
            topBar.setVisibility(VISIBLE);
            backBtn.setVisibility(VISIBLE);
            titleText.setVisibility(VISIBLE);
        } else {
            topBar.setVisibility(topViewHidden ? GONE : VISIBLE);
            // INVISIBLE rather than GONE keeps the button's space, so the title does not shift
            // sideways.
            backBtn.setVisibility(showTopBack ? VISIBLE : INVISIBLE);
            titleText.setVisibility(showTitle ? VISIBLE : INVISIBLE);
        }
        shareBtn.setVisibility(shareVisible ? VISIBLE : GONE);
        // The episode button shows only when setDramaDataList kept at least one entry.
        dramaBtn.setVisibility(dramas.isEmpty() ? GONE : VISIBLE);
        fullBtn.setText(full ? "\u9000\u51fa" : "\u5168\u5c4f");
    }

    // ---------------------------------------------------------------- setup (chainable)

    public VideoPlayerBase setVideoLayoutBaseData(String sign, Map<String, String> module_data, int ratioWidth, int ratioHeight, int width) {
        this.sign = sign;
        this.module_data = module_data;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.layoutWidth = width;
        // Triggers a new measure so that onMeasure applies the new ratio and width.
        requestLayout();
        return this;
    }

    public VideoPlayerBase setTopShareBtnVisible(boolean visible) {
        shareVisible = visible;
        updateTopBar();
        return this;
    }

    /**
     * The screen's action bar, hidden while the player is full screen.
     */
    public VideoPlayerBase showWithActionBar(View actionBar) {
        this.actionBar = actionBar;
        return this;
    }

    public VideoPlayerBase setAutoRoate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public VideoPlayerBase setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        updateTopBar();
        return this;
    }

    public VideoPlayerBase setOnVideoPlayListener(VideoPlayListener listener) {
        this.videoPlayListener = listener;
        return this;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setShowTopBack(boolean show) {
        showTopBack = show;
        updateTopBar();
    }

    public void hideTopView() {
        topViewHidden = true;
        updateTopBar();
    }

    public void showVideoBackBtn() {
        showTopBack = true;
        updateTopBar();
    }

    public void hideCloseBackBtn() {
        showTopBack = false;
        updateTopBar();
    }

    // ---------------------------------------------------------------- orientation

    public void onOrientationPortrait() {
        full = false;
        verticalFull = false;
        if (actionBar != null) {
            actionBar.setVisibility(VISIBLE);
        }
        // Only the width is reset. With full now false, onMeasure replaces any height spec with
        // the ratio height, so the MATCH_PARENT height left from landscape has no effect.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        updateTopBar();
        requestLayout();
    }

    public void onOrientationLandscape() {
        full = true;
        if (actionBar != null) {
            actionBar.setVisibility(GONE);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT in both directions; onMeasure skips the ratio because full is now true.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        updateTopBar();
        requestLayout();
    }

    public boolean isFull() {
        return full;
    }

    public boolean isVerticalFull() {
        return verticalFull;
    }

    /**
     * Leaves the portrait full-screen mode for the normal portrait size.
     */
    public void updateOrientationPortraitFull() {
        // Shares the portrait path, which also clears verticalFull.
        onOrientationPortrait();
    }

    // ---------------------------------------------------------------- content

    public void setPlayBean(PlayBean playBean) {
        this.playBean = playBean;
        if (playBean == null) {
            return;
        }
        setTitle(playBean.getTitle());
        showCover(playBean.getImg());
        // Items that cannot play only get their title and cover, and any current video keeps
        // playing.
        if (playBean.isCanplay()) {
            setVideoUrl(playBean.getM3u8());
        }
    }

    /**
     * Advertising before the video is not available here: the video itself is played.
     */
    public void initAdData(Object adBean, String url) {
        setVideoUrl(url);
    }

    public void setTitle(String title) {
        titleText.setText(title == null ? "" : title);
    }

    public void displayLogo(String logoUrl) {
        if (TextUtils.isEmpty(logoUrl)) {
            logoImage.setVisibility(GONE);
            return;
        }
        logoImage.setVisibility(VISIBLE);
        ImageLoaderUtil.loadingImg(getContext(), logoUrl, logoImage);
    }

    private void showCover(String img) {
        coverImage.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(img)) {
            ImageLoaderUtil.loadingImg(getContext(), img, coverImage);
        } else {
            // Clears the image so the previous item's cover does not remain.
            coverImage.setImageDrawable(null);
        }
    }

    /**
     * The episode list shown in the player's top bar (PlayBean elements); the index is the one
     * playing, -1 for none.
     */
    @SuppressWarnings("rawtypes")
    public void setDramaDataList(List dramaDataList, int index) {
        // Replaces any earlier list. Entries that are not PlayBean are dropped, and index counts
        // only the kept entries.
        dramas = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        if (dramaDataList != null) {
            for (Object item : dramaDataList) {
                if (item instanceof PlayBean) {
                    dramas.add((PlayBean) item);
                    String title = ((PlayBean) item).getTitle();
                    titles.add(title == null ? "" : title);
                }
            }
        }
        // Forces white text, which the dark list background needs.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_activated_1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.WHITE);
                return view;
            }
        };
        dramaList.setAdapter(adapter);
        // An out-of-range index, -1 included, leaves no row checked.
        if (index >= 0 && index < titles.size()) {
            dramaList.setItemChecked(index, true);
        }
        updateTopBar();
    }

    public void setDramaText(String text) {
        dramaBtn.setText(text);
    }

    // ---------------------------------------------------------------- playback

    /**
     * Plays the url from its start; an empty url stops playback and shows the cover.
     */
    public void setVideoUrl(String url) {
        setVideoUrl(url, 0);
    }

    public void setVideoUrl(String url, long positionMs) {
        // Stops the running progress chain before the source changes.
        handler.removeCallbacks(progressUpdater);
        errorText.setVisibility(GONE);
        prepared = false;
        lastPosition = 0;
        currentUrl = url;
        if (TextUtils.isEmpty(url)) {
            videoView.stopPlayback();
            playWhenReady = false;
            loadingBar.setVisibility(GONE);
            coverImage.setVisibility(VISIBLE);
            showPaused();
            return;
        }
        // Negative positions become 0. The long is cast to int, which is what VideoView.seekTo
        // takes.
        pendingSeek = (int) Math.max(0, positionMs);
        playWhenReady = true;
        loadingBar.setVisibility(VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
        // Before preparation, VideoView.start only records that playback is wanted. The progress
        // updater is started later by play() from onPrepared, because playWhenReady is set.
        videoView.start();
        // Since prepared is false here, showPlaying leaves the cover visible until the first
        // onPrepared.
        showPlaying();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void start() {
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        errorText.setVisibility(GONE);
        // When the source is not prepared yet, onPrepared is asked to play; play() below then only
        // requests the start.
        if (!prepared && !videoView.isPlaying()) {
            playWhenReady = true;
        }
        play();
    }

    private void play() {
        videoView.start();
        showPlaying();
        // Removes any pending run before posting, so only one updater chain ever runs.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void pause() {
        // Clearing this flag also keeps a pause made during loading from starting playback once
        // onPrepared arrives.
        playWhenReady = false;
        if (videoView.canPause()) {
            videoView.pause();
        }
        // Saves the position for onResume and for getCurrentDuration.
        lastPosition = videoView.getCurrentPosition();
        showPaused();
    }

    public void seekTo(int positionMs) {
        if (prepared) {
            videoView.seekTo(positionMs);
        } else {
            // Held until onPrepared, which applies it and resets it.
            pendingSeek = positionMs;
        }
        updateProgress();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Position in the video, in milliseconds.
     */
    public long getCurrentDuration() {
        int position = videoView.getCurrentPosition();
        // Falls back to the saved pause position when VideoView reports 0, for example after
        // playback was stopped.
        return position > 0 ? position : lastPosition;
    }

    private void showPlaying() {
        // The cover hides only once the source is prepared.
        if (prepared) {
            coverImage.setVisibility(GONE);
        }
        centerPlayBtn.setVisibility(GONE);
        playPauseBtn.setImageResource(android.R.drawable.ic_media_pause);
    }

    private void showPaused() {
        handler.removeCallbacks(progressUpdater);
        centerPlayBtn.setVisibility(VISIBLE);
        playPauseBtn.setImageResource(android.R.drawable.ic_media_play);
    }

    private void updateProgress() {
        int position = videoView.getCurrentPosition();
        // Leaves the thumb alone while the user holds the seek bar.
        if (!seekBar.isPressed()) {
            seekBar.setProgress(position);
        }
        currentTimeText.setText(formatTime(position));
    }

    // ---------------------------------------------------------------- screen life cycle

    public void onResume() {
        if (resumeOnResume) {
            resumeOnResume = false;
            // Seeks back explicitly, since the source may have been rebuilt while the screen was
            // away; a position of 0 means start from the beginning.
            if (lastPosition > 0) {
                seekTo(lastPosition);
            }
            start();
        }
    }

    public void onPause() {
        // Only interrupted playback is remembered; a video already paused stays paused.
        if (videoView.isPlaying()) {
            resumeOnResume = true;
            pause();
        }
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        // Stops the updater chain so no refresh runs against the released player.
        handler.removeCallbacks(progressUpdater);
        videoView.stopPlayback();
        prepared = false;
    }
}
