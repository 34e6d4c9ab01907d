/*
 * Fills the text and cover from the VodBean and reports the page view through
 * VodUtil.vodPageFinished. It then drives one MediaPlayer from the play button: a tap pauses a
 * playing player and otherwise calls play(). play() either resumes a prepared player or builds a
 * new one from the bean's video url and prepares it asynchronously, and onPrepared starts it. Each
 * state change goes through setPlayState, which stores the state, swaps the icon and sends the
 * broadcast. onDestroy releases the player.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

/**
 * Audio item page: cover, title, column and brief, with a play/pause button over Android's
 * MediaPlayer. The play state is kept in the preferences (broadcast_play = playing / pause, and
 * vod_play_id) and announced by the local broadcast "<package>.media.state", which the VOD lists
 * use to mark the item playing.
 */
public class ModVodStyle9DetailAudioFragment extends BaseSimpleFragment {
    /**
     * Item id stored as vod_play_id with every state change.
     */
    private String id;
    private VodBean bean;
    private MediaPlayer mediaPlayer;
    /**
     * Set true in onPrepared and never reset. Together with a non-null mediaPlayer, it lets play()
     * resume the player instead of rebuilding it.
     */
    private boolean prepared;
    private ImageView playView;

    public ModVodStyle9DetailAudioFragment() {
    }

    public ModVodStyle9DetailAudioFragment(String id, VodBean bean) {
        this.id = id;
        this.bean = bean;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.vod9_detail_audio_fragment, null);
        playView = (ImageView) view.findViewById(R.id.vod9_audio_play);
        // With no bean the views keep their layout defaults and no page statistic is sent.
        if (bean != null) {
            Util.setText((TextView) view.findViewById(R.id.vod9_audio_title), bean.getTitle());
            Util.setText((TextView) view.findViewById(R.id.vod9_audio_column), bean.getColumn_name());
            Util.setText((TextView) view.findViewById(R.id.vod9_audio_brief), bean.getBrief());
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), (ImageView) view.findViewById(R.id.vod9_audio_cover),
                    ImageLoaderUtil.loading_400);
            VodUtil.vodPageFinished(mContext, VodUtil.getCloudBean(bean));
        }
        playView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Any player that is not playing goes to play(): none yet, still preparing, paused
                // or finished. A finished prepared player restarts from the beginning on start().
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    setPlayState("pause");
                } else {
                    play();
                }
            }
        });
        return view;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(bean == null ? "" : bean.getColumn_name());
    }

    private void play() {
        // The url is checked before any player is created, so an empty address only shows a toast.
        if (bean == null || Util.isEmpty(bean.getVideo())) {
            showToast(getString(R.string.vod_invalid_address));
            return;
        }
        // Fast path: a paused or finished player resumes without setting the data source again.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            setPlayState("playing");
            return;
        }
        // A player that exists but is not prepared yet, for example after a second tap during
        // preparation, is released and replaced, so preparation starts over.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            mediaPlayer.setDataSource(bean.getVideo());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mp.start();
                    setPlayState("playing");
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setPlayState("pause");
                }
            });
            // prepareAsync returns at once. The "play" state marks loading and already shows the
            // playing icon, because only "pause" and "" map to the idle icon.
            mediaPlayer.prepareAsync();
            setPlayState("play");
        } catch (Exception e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            showToast(getString(R.string.vod_invalid_address));
        }
    }

    private void setPlayState(String state) {
        mSharedPreferenceService.put("broadcast_play", state);
        // The id is written on every change, pause included, so vod_play_id always names this
        // page's item after any state change here.
        mSharedPreferenceService.put("vod_play_id", id);
        ThemeUtil.setImageResource(playView, "pause".equals(state) || "".equals(state)
                ? R.drawable.vod_icon_headphone_l_2x : R.drawable.vod_icon_headphone_l_playing_2x);
        // The broadcast carries no extras; receivers must read broadcast_play and vod_play_id from
        // the preferences.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mContext.getPackageName() + ".media.state"));
    }

    @Override
    public void onDestroy() {
        // The state is cleared to "" only when a player was created. Leaving the page without
        // playing therefore leaves any other item's stored state alone.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            setPlayState("");
        }
        super.onDestroy();
    }
}
