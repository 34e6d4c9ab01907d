/* Stand-in for ijkplayer's sample IjkVideoView: a small working replacement, a FrameLayout
 * holding Android's own VideoView (MediaPlayer underneath). */
package tv.danmaku.ijk.media.sample.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    private final VideoView mVideoView;
    private MediaPlayer mMediaPlayer;

    /**
     * Unlike ijkplayer, whose listeners receive the playing IMediaPlayer itself, these listeners
     * get this adapter, which answers only the video size. It reads the size from the MediaPlayer
     * that VideoView hands over on prepare, and gives 0 until then.
     */
    private final IMediaPlayer mPlayer = new IMediaPlayer() {
        @Override
        public int getVideoWidth() {
            return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
        }

        @Override
        public int getVideoHeight() {
            return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
        }
    };

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        mVideoView.setVideoPath(path);
    }

    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener l) {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                if (l != null) {
                    l.onPrepared(mPlayer);
                }
            }
        });
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener l) {
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (l != null) {
                    l.onCompletion(mPlayer);
                }
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener l) {
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return l != null && l.onError(mPlayer, what, extra);
            }
        });
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public void seekTo(int msec) {
        mVideoView.seekTo(msec);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void stopPlayback() {
        mVideoView.stopPlayback();
    }
}
