/*
 * Routes the public overloads into one private load method, which picks the placeholder, size and
 * animation and starts a Glide 3 request. Overloads without a placeholder use loading_400.
 * Overloads without a size pass 0, 0, which load reads as no size override.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.zenbefen.android.factory.R;

/**
 * Loads images into views with Glide 3: a placeholder while loading and on failure, an optional
 * target size, a cross-fade unless "WithOutAnim".
 */
public class ImageLoaderUtil {
    private static final String TAG = "ImageLoaderUtil";
    /**
     * Public and mutable, so the default placeholder can be changed app-wide; the change applies
     * to later calls.
     */
    public static int loading_400 = R.drawable.default_logo_loading_400;
    public static int loading_50 = R.drawable.default_logo_loading_50;

    public static void loadingImg(Context context, String url, ImageView imageView) {
        load(context, url, imageView, loading_400, 0, 0, true);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, imageView, placeholder, 0, 0, true);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        load(context, url, imageView, loading_400, width, height, true);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, int width, int height) {
        load(context, url, imageView, placeholder, width, height, true);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, imageView, placeholder, 0, 0, false);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int width, int height) {
        load(context, url, imageView, loading_400, width, height, false);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int placeholder, int width, int height) {
        load(context, url, imageView, placeholder, width, height, false);
    }

    private static void load(Context context, String url, ImageView imageView, int placeholder, int width, int height, boolean anim) {
        if (context == null || imageView == null) {
            return;
        }
        // A view in a destroyed activity gets no request.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // An empty URL shows the placeholder at once and starts no request; with placeholder 0 the
        // view keeps whatever it already shows.
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        try {
            // The application context ties the request to the app's lifetime rather than the
            // activity's; the destroyed-activity check above covers finished screens.
            DrawableRequestBuilder<String> request = Glide.with(context.getApplicationContext()).load(url);
            // Placeholder 0 means none: neither a loading image nor an error image is set.
            if (placeholder != 0) {
                request = request.placeholder(placeholder).error(placeholder);
            }
            // Both sizes must be positive: 200 by 0 loads at the view's own size.
            if (width > 0 && height > 0) {
                request = request.override(width, height);
            }
            request = anim ? request.crossFade() : request.dontAnimate();
            request.into(imageView);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot load " + url + ": " + e);
        }
    }
}
