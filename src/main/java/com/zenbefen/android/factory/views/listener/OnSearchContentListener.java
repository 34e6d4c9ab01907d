package com.zenbefen.android.factory.views.listener;

/**
 * Told when the person taps the empty result of a search list, to go back to the search input.
 */
public interface OnSearchContentListener {
    void setOnSearchContentListener();
}
