package com.zenbefen.android.factory.stylelist;

/**
 * Told after a style-list item has been praised.
 */
public interface OnPraisedListener {
    void onPraised();
}
