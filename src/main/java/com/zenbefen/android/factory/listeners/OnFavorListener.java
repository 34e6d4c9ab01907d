/*
 * A single callback that passes an isFavor flag to its implementer.
 */
package com.zenbefen.android.factory.listeners;

public interface OnFavorListener {
    void onFavor(boolean isFavor);
}
