/*
 * Holds process-wide Android state for the SDK: a main-thread Handler and the application Context,
 * which init must set before destory or clearMemory use it. destory clears pending requests in the
 * data, download and image loaders, calls Glide's onDestroy and then TaskUtil.quit; clearMemory
 * frees the ImageLoader and Glide memory caches.
 */
package com.bramezo.sdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.net.down.DownLoader;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.net.image.ImageLoader;

public final class AppContext {

    public final static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static Context mMainContext = null;

    public static void init(Context context) {
        // Keeping the application context rather than the caller's context avoids holding an
        // Activity beyond its lifetime.
        mMainContext = context.getApplicationContext();
        Glide.get(mMainContext);
    }

    public static void destory() {
        DataLoader.getInstance().clearRequests();
        DownLoader.getInstance().clearRequests();
        ImageLoader.getInstance().clearRequests();
        Glide.with(mMainContext).onDestroy();
        TaskUtil.quit();
    }

    public static void clearMemory() {
        ImageLoader.getInstance().clearMemory();
        Glide.get(mMainContext).clearMemory();
    }

}
