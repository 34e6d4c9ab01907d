package com.zenbefen.android.factory.player;

/**
 * Told when the playing video reaches its end.
 */
public interface OnCompletionListener {
    void onComplement();
}
