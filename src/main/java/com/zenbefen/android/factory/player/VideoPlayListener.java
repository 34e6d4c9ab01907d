package com.zenbefen.android.factory.player;

/**
 * The player's buttons, handled by the screen that shows it.
 */
public interface VideoPlayListener {
    void back();

    void comment();

    void share();

    /**
     * The full-screen button: the screen turns to landscape (its orientation change then calls
     * the player's onOrientationLandscape).
     */
    void fullScreen();

    /**
     * Asks the screen to load and play another url (e.g. an episode picked in the player).
     */
    void loadVideoUrl(String url);

    void finish();
}
