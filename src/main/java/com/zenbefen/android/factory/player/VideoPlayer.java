package com.zenbefen.android.factory.player;

import android.content.Context;

/**
 * Makes the app's video player: the player over Android's own VideoView / MediaPlayer.
 */
public class VideoPlayer {

    public static VideoPlayerBase createVideoPlayer(Context context) {
        return new SystemVideoPlayer(context);
    }

    /**
     * The player as Android plays it (VideoView / MediaPlayer).
     */
    static class SystemVideoPlayer extends VideoPlayerBase {
        SystemVideoPlayer(Context context) {
            super(context);
        }
    }
}
