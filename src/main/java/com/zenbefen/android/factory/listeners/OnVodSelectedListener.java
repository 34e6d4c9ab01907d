package com.zenbefen.android.factory.listeners;

import com.zenbefen.android.factory.bean.VodBean;

/**
 * Told which item (episode) was picked.
 */
public interface OnVodSelectedListener {
    void onVodSelected(VodBean bean);
}
