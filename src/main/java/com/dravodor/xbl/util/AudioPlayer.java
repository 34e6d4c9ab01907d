/*
 * Keeps one MediaPlayer at a time behind a lazily created singleton. playAudio either restarts the
 * prepared player for the same path or releases it and prepares a new one asynchronously, and
 * onPrepared starts playback; release clears the path and the prepared flag along with the player.
 */
package com.dravodor.xbl.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bramezo.sdk.util.LogUtil;

/**
 * The app's one audio player: plays a local file or streams a URL; a new track replaces the one
 * playing, the same track paused resumes where it stopped.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static AudioPlayer mInstance;

	private MediaPlayer mPlayer;
	private String mPath;
	private boolean mPrepared;

	public static synchronized AudioPlayer getInstance() {
		if (mInstance == null) {
			mInstance = new AudioPlayer();
		}
		return mInstance;
	}

	public void playAudio(String path) {
		if (path == null) {
			return;
		}
		// For the same prepared path, start resumes after pause, or plays again from the beginning
		// after completion, since nothing resets mPrepared then.
		if (mPlayer != null && path.equals(mPath) && mPrepared) {
			mPlayer.start();
			return;
		}
		release();
		try {
			mPath = path;
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.d("AudioPlayer", "play failed: " + e);
			release();
		}
	}

	public void pause() {
		if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
		mPath = null;
		mPrepared = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp == mPlayer) {
			// Callbacks from a player other than mPlayer are ignored.
			mPrepared = true;
			mp.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mPlayer) {
			release();
		}
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}
}
