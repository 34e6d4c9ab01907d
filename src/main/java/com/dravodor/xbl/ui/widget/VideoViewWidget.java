/*
 * Wraps an IjkVideoView in a FrameLayout with a seek bar, play/pause and full-screen buttons, a
 * loading view and a retry view. Construction inflates the layout and wires up touch, seek and
 * click handling. setVideoPath then opens the URL through initVideoPlayer, whose prepared callback
 * hides the loading view, sizes the seek bar and starts playback. While playing, a Handler reposts
 * processRunnable every second to move the seek bar. A tap on the video shows the bottom controls
 * and hides them after four seconds. Full-screen changes go to a VideoScreenListener and readiness
 * goes to a VideoPreparedListener.
 */
package com.dravodor.xbl.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravodor.xbl.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

public class VideoViewWidget extends FrameLayout implements View.OnClickListener {
	private IjkVideoView play_view;
	private SeekBar play_seek_bar;
	private TextView videos_detail_control_play;
	private TextView videos_detail_control_full_screen;
	private View videos_detail_loading;
	private View videos_detail_loading_err;
	private FrameLayout player_control_layout_bottom;

	/**
	 * lastUrl is reopened by the retry view. lastPos is -1 when no pause position is recorded;
	 * otherwise it holds the position saved by pauseVideo.
	 */
	private String lastUrl;
	private int lastPos;

	private Handler handler;
	private int mVideoWidth;
	private int mVideoHeight;

	private VideoPreparedListener mVideoPreparedListener;
	private VideoScreenListener mVideoScreenListener;
	private Context mContext;

	/**
	 * The layout must be inflated before initViews looks up its children, and initListeners needs
	 * those views to attach its handlers.
	 */
	public VideoViewWidget(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		mContext = context;
		handler = new Handler();
		setContentView(R.layout.videoview_widget);
		initViews();
		initParams();
		initListeners();
	}

	public VideoViewWidget(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public VideoViewWidget(Context context) {
		this(context, null);
	}

	protected void setContentView(int layoutResID) {
		inflate(getContext(), layoutResID, this);
	}

	protected void initViews() {
		play_view = (IjkVideoView) findViewById(R.id.play_view);
		player_control_layout_bottom = (FrameLayout) findViewById(R.id.player_control_layout_bottom);
		play_seek_bar = (SeekBar) findViewById(R.id.play_seek_bar);
		videos_detail_control_play = (TextView) findViewById(R.id.videos_detail_control_play);
		videos_detail_control_full_screen = (TextView) findViewById(R.id.videos_detail_control_full_screen);
		videos_detail_loading = findViewById(R.id.videos_detail_loading);
		videos_detail_loading_err = findViewById(R.id.videos_detail_loading_err);
		videos_detail_loading.setVisibility(View.VISIBLE);

	}

	/**
	 * Clears the stored size, so getVideoWidth and getVideoHeight return 0 until the new video is
	 * prepared.
	 */
	public void setVideoPath(String url) {
		this.lastUrl = url;
		this.mVideoHeight =0;
		this.mVideoWidth =0;
		initVideoPlayer();
	}

	public void initVideoPlayer() {
		// Because this resets to -1, onPrepared resumes at a saved position only if pauseVideo
		// records one after this call.
		lastPos = -1;
		play_view.setVideoPath(lastUrl);
		play_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {

				try {
					mVideoWidth = mp.getVideoWidth();
					mVideoHeight = mp.getVideoHeight();
					if (mVideoPreparedListener != null) {
						mVideoPreparedListener.onPrepared();
					}

					play_view.setVisibility(View.VISIBLE);
					player_control_layout_bottom.setVisibility(View.GONE);
					videos_detail_loading.setVisibility(View.GONE);
					videos_detail_loading_err.setVisibility(View.GONE);
					// Seek bar max and progress both use the player's positions, so a 90-second
					// video gives a max of 90000, and progress advances about 1000 per one-second
					// update.
					play_seek_bar.setMax(play_view.getDuration());

					if (lastPos >= 0) {
						seekTo(lastPos);
					}

					updateProcess();
					playVideo();

				} catch (Exception localException) {
				}
			}
		});
		play_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				try {
					// Playback ends rewound to the start and paused. The play icon returns, and
					// processRunnable stops reposting because the player is no longer playing.
					play_view.seekTo(0);
					updateProcess();
					videos_detail_control_play
							.setBackgroundResource(R.drawable.videos_detail_control_play);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		play_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				videos_detail_loading.setVisibility(View.GONE);
				videos_detail_loading_err.setVisibility(View.VISIBLE);
				// Returning true reports the error as handled. The retry view stays visible until
				// it is tapped.
				return true;
			}
		});

		// The full-screen button gets its click handler here rather than in initListeners, so it
		// does nothing until a video path has been set.
		videos_detail_control_full_screen.setOnClickListener(this);
	}




	public void initParams() {

	}

	protected void initListeners() {
		play_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-up event toggles the bottom controls. Returning true consumes
				// every touch event on the video.
				if (MotionEvent.ACTION_UP == event.getAction()) {
					if (player_control_layout_bottom.isShown()) {
						hideProcess();
					} else {
						AutoDissmissShowProcess();
					}
				}
				return true;
			}
		});
		play_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek happens only when the user releases the thumb, not while dragging, so
				// each drag causes one seek.
				int progress = seekBar.getProgress();
				play_view.seekTo(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		videos_detail_control_play.setOnClickListener(this);
		videos_detail_loading_err.setOnClickListener(this);
	}

	public void showSmallScreen() {
		videos_detail_control_full_screen
				.setBackgroundResource(R.drawable.videos_detail_control_full_screen);
		// Requires a VideoScreenListener, since it is called without a null check. The orientation
		// request applies only when the context is an Activity.
		if (mContext instanceof Activity) {
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		mVideoScreenListener.smallScreen();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videos_detail_control_full_screen:
			if (this.mVideoScreenListener != null) {
				// Full-screen state is inferred from the current orientation. Landscape goes back
				// to portrait and calls smallScreen; any other orientation requests landscape and
				// calls fullScreen. Nothing happens without a VideoScreenListener.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					videos_detail_control_full_screen
							.setBackgroundResource(R.drawable.videos_detail_control_full_screen);
					if (mContext instanceof Activity) {
						((Activity) mContext)
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					mVideoScreenListener.smallScreen();
				} else {
					videos_detail_control_full_screen
							.setBackgroundResource(R.drawable.videos_detail_control_no_full_screen);
					if (mContext instanceof Activity) {
						((Activity) mContext)
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					mVideoScreenListener.fullScreen();
				}
			}
			break;
		case R.id.videos_detail_control_play:
			// A tap is ignored while the duration is 0 or less, as before preparation.
			if (play_view.getDuration() > 0) {
				playOrPause();
			}
			break;
		case R.id.videos_detail_loading_err:
			videos_detail_loading_err.setVisibility(View.GONE);
			videos_detail_loading.setVisibility(View.VISIBLE);
			// Reopens lastUrl with fresh player listeners. The stored video size is not cleared on
			// this path.
			initVideoPlayer();
			break;
		}
	}

	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// 刷新当前进度
	private void updateProcess() {
		play_seek_bar.setProgress(play_view.getCurrentPosition());
	}

	// 播放暂停点击事件
	public void playOrPause() {
		try {
			if (!play_view.isPlaying()) {
				playVideo();
			} else {
				pauseVideo();
			}
		} catch (Exception localException) {
		}
	}

	// 播放视频
	public void playVideo() {
		// The guard keeps a second start from posting another processRunnable, which would run two
		// update chains at once.
		if (!play_view.isPlaying()) {
			play_view.start();
			videos_detail_control_play.setBackgroundResource(R.drawable.videos_detail_control_pause);
			handler.postDelayed(processRunnable, 1000);
		}
	}

	// 暂停视频
	public void pauseVideo() {
		if (play_view.isPlaying()) {
			play_view.pause();
			// The saved position lets a later onPrepared for the same initVideoPlayer call resume
			// here through seekTo.
			lastPos = play_view.getCurrentPosition();
			videos_detail_control_play.setBackgroundResource(R.drawable.videos_detail_control_play);
			// Removing the pending update keeps the seek bar still while paused and lets playVideo
			// start a single new chain.
			handler.removeCallbacks(processRunnable);
		}
	}

	// 播放更新
	private Runnable processRunnable = new Runnable() {

		@Override
		public void run() {
			// The chain stops on its own once playback stops, for example on completion, because
			// nothing is reposted.
			if (play_view.isPlaying()) {
				updateProcess();
				handler.postDelayed(processRunnable, 1000);
			}
		}
	};

	public void detroy() {
		// Only the player is stopped. A pending processRunnable ends on its next run because the
		// player no longer reports playing.
		play_view.stopPlayback();
	}

	// 定时隐藏
	private void AutoDissmissShowProcess() {
		showProcess();
		hideProcessRunnable();
	}

	// 延迟隐藏
	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			hideProcess();
		}
	};

	private void hideProcessRunnable() {
		// Removing the pending hide first restarts the four-second timer on each tap, so an older
		// tap cannot hide the controls early.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 4000);
	}

	// 显示
	private void showProcess() {
		if (!player_control_layout_bottom.isShown()) {
			Animation entry_anim = AnimationUtils.loadAnimation(mContext,
					R.anim.option_entry_from_bottom);
			entry_anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// Visibility is set when the animation starts. The parent relayout is
					// requested because the bar may have been GONE and taken no space.
					player_control_layout_bottom.setVisibility(View.VISIBLE);
					player_control_layout_bottom.getParent().requestLayout();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			player_control_layout_bottom.clearAnimation();
			player_control_layout_bottom.startAnimation(entry_anim);
		}
	}

	// 隐藏
	private void hideProcess() {
		if (player_control_layout_bottom.isShown()) {

			Animation leave_anim = AnimationUtils.loadAnimation(mContext,
					R.anim.option_leave_from_bottom);
			leave_anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// INVISIBLE keeps the bar's space, unlike the GONE set in onPrepared. isShown
					// is false either way, so the next tap shows the bar again.
					player_control_layout_bottom.setVisibility(View.INVISIBLE);
				}
			});
			player_control_layout_bottom.clearAnimation();
			player_control_layout_bottom.startAnimation(leave_anim);
		}
	}

	private void seekTo(int postion) {

		// Clamps the position into the range 0 to duration. With a 60000 duration, 75000 becomes
		// 60000 and -5 becomes 0. A zero duration skips the seek entirely.
		if (play_view.getDuration() == 0) {
			return;
		}

		if (postion < 0) {
			postion = 0;
		}

		if (postion > play_view.getDuration()) {
			postion = play_view.getDuration();
		}

		play_view.seekTo(postion);
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	public interface VideoScreenListener {
		void fullScreen();

		void smallScreen();
	}

	public void setVideoScreenListener(VideoScreenListener mListener) {
		this.mVideoScreenListener = mListener;
	}

	/**
	 * Called from onPrepared after the video size is stored, so getVideoWidth and getVideoHeight
	 * already hold the new values inside it.
	 */
	public interface VideoPreparedListener {
		void onPrepared();
	}

	public void setOnVideoPreparedListener(VideoPreparedListener mListener) {
		this.mVideoPreparedListener = mListener;
	}
}
