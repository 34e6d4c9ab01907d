package com.zenbefen.android.factory.listener;

import android.view.View;

/**
 * Told when a list row's video cover is tapped; the cover carries a ListVideoBean as its tag.
 */
public interface VideoCoverClickListener {
    void onVideoCoverClicked(View view);
}
