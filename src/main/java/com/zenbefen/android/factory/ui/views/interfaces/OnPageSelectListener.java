package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Told which page (tab) of a paged view was selected.
 */
public interface OnPageSelectListener {
    void onPageSelect(int index);
}
