/*
 * Loads one image from the launch bundle's "url" into a view with the action bar turned off, and
 * goBack leaves on a tap.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

/**
 * Shows one picture (extra "url", e.g. a venue's seat map) over the whole screen; a tap closes it.
 */
public class ImageViewerActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enabledActionBar(false);
        setContentView(R.layout.image_viewer);
        ImageView image = (ImageView) findViewById(R.id.image_viewer_image);
        // Variable.WIDTH, the screen width MainActivity stores, is passed as both the target width
        // and height.
        ImageLoaderUtil.loadingImg(mContext, bundle.getString("url"), image, Variable.WIDTH, Variable.WIDTH);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }
}
