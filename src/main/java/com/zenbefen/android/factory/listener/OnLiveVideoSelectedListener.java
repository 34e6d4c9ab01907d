package com.zenbefen.android.factory.listener;

import android.view.View;

import com.zenbefen.android.factory.bean.StyleListBean;

/**
 * Told which child of a live/anchor strip is now selected.
 */
public interface OnLiveVideoSelectedListener {
    void onLiveVideoSelected(View view, StyleListBean bean);
}
