/*
 * Static helpers for the factory screens. They cover size conversion by screen density and width,
 * a cached FinalDb handle with a response cache keyed by url, main-thread handlers, reflection,
 * resource lookup and view setters that accept null. The cache keeps at most one row per url
 * because save deletes before it inserts. Density and string lookups fall back when no application
 * instance exists.
 */
package com.zenbefen.android.factory.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Common helpers of the factory screens.
 */
public class Util {
    private static final String TAG = "Util";
    public static final String DB_NAME = "factory.db";
    /**
     * The cached database and the application context it was made for; getFinalDb rebuilds it when
     * that context changes.
     */
    private static FinalDb finalDb;
    private static Context finalDbContext;

    /** dp to px. */
    public static int dip2px(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
        // 0.5 = 5px.
        return (int) (dp * density() + 0.5f);
    }

    /** dp to px. */
    public static int toDip(float dp) {
        return dip2px(dp);
    }

    /** A size given for a 320px-wide design, for this screen's width. */
    public static int parseSize320(int size) {
        // Integer math, e.g. 100 on a 1080px-wide screen gives 100*1080/320 = 337 (337.5
        // truncated). Before the width is known (0 or less), the size is treated as dp.
        return Variable.WIDTH > 0 ? size * Variable.WIDTH / 320 : dip2px(size);
    }

    private static float density() {
        Context context = BaseApplication.getInstance();
        // Without an application instance, the system's display density is used.
        return context == null ? android.content.res.Resources.getSystem().getDisplayMetrics().density
                : context.getResources().getDisplayMetrics().density;
    }

    /** The app's database (one per application). */
    public static synchronized FinalDb getFinalDb() {
        Context context = BaseApplication.getInstance();
        Context app = context == null ? null : context.getApplicationContext();
        // Contexts are compared by identity, so one application keeps one handle; the method is
        // synchronized so that two threads do not each create one.
        if (finalDb == null || finalDbContext != app) {
            finalDb = FinalDb.create(context, DB_NAME);
            finalDbContext = app;
        }
        return finalDb;
    }

    /** The cached response stored under url (DBListBean / DBDetailBean), or null. */
    public static Object find(FinalDb fdb, Class<?> clazz, String url) {
        if (fdb == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Only the first row for the url is returned; any database failure counts as a cache
            // miss.
            List<?> list = fdb.findAllByWhere(clazz, new String[]{"url"}, new String[]{url});
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (RuntimeException e) {
            Log.w(TAG, "cache read failed: " + e);
            return null;
        }
    }

    /** Stores a response under url with its save time, replacing an older one. */
    public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
        if (fdb == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Deleting first keeps a single row per url; the save time is in milliseconds.
            fdb.deleteByWhere(clazz, new String[]{"url"}, new String[]{url});
            String now = String.valueOf(System.currentTimeMillis());
            // Only DBListBean and DBDetailBean get a new row written here.
            if (clazz == DBListBean.class) {
                DBListBean bean = new DBListBean();
                bean.setUrl(url);
                bean.setData(data);
                bean.setSave_time(now);
                fdb.save(bean);
            } else if (clazz == DBDetailBean.class) {
                DBDetailBean bean = new DBDetailBean();
                bean.setUrl(url);
                bean.setData(data);
                bean.setSave_time(now);
                fdb.save(bean);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cache write failed: " + e);
        }
    }

    /** A handler of the main thread. */
    public static Handler getHandler(Context context) {
        // Each call makes a new Handler bound to the main looper, so posted work runs on the UI
        // thread.
        return new Handler(Looper.getMainLooper());
    }

    /** The image URL asking the image server for a picture of w x h px. */
    public static String getImageUrlByWidthHeight(String url, int w, int h) {
        if (TextUtils.isEmpty(url) || w <= 0 || h <= 0) {
            return url;
        }
        // Example: "a.jpg" at 100x50 gives "a.jpg?w=100&h=50", and "a.jpg?v=1" gives
        // "a.jpg?v=1&w=100&h=50"; a size of 0 or less leaves the url unchanged.
        return url + (url.contains("?") ? "&" : "?") + "w=" + w + "&h=" + h;
    }

    /** Creates className through its constructor of paramTypes; null when that fails. */
    public static Object getInstance(String className, Class[] paramTypes, Object[] args) {
        try {
            // getConstructor finds only public constructors whose parameter types match paramTypes
            // exactly. A missing class, wrong arguments and a throwing constructor are all logged
            // and give null.
            Constructor<?> constructor = Class.forName(className).getConstructor(paramTypes);
            return constructor.newInstance(args);
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + className, e);
            return null;
        }
    }

    public static String getString(int resId) {
        Context context = BaseApplication.getInstance();
        // Gives "" instead of a string when there is no application instance.
        return context == null ? "" : context.getString(resId);
    }

    /** A drawable of the app named by configuration, without its extension; 0 when there is none. */
    public static int getConfigDrawable(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        if (name.contains(".")) {
            // Only the last extension is removed: "icon.png" becomes "icon" and "a.b.png" becomes
            // "a.b". getIdentifier gives 0 when no drawable has that name.
            name = name.substring(0, name.lastIndexOf('.'));
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static TextView getNewTextView(Context context) {
        return new TextView(context);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed for the window that the view belongs to.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isConnected() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives false when there is no manager, no active network, or a network that is not yet
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(String text) {
        // Whitespace and the text "null", with any surrounding spaces, count as empty, e.g. " null
        // " gives true.
        return text == null || text.trim().length() == 0 || "null".equals(text.trim());
    }

    public static boolean isNumeric(String text) {
        // Only unsigned whole numbers pass: "12" is true, while "-1", "1.5" and "" are false.
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(String className) {
        Context context = BaseApplication.getInstance();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // className must be the full class name as the running service reports it.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Gives the compound drawable at index (0 left, 1 top, 2 right, 3 bottom) the size w x h. */
    public static void setCompoundDrawables(TextView textView, int w, int h, int index) {
        if (textView == null) {
            return;
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        // index must be 0 to 3, and an absent drawable is left alone; all four drawables are set
        // again so the new bounds take effect.
        if (drawables[index] != null) {
            drawables[index].setBounds(0, 0, w, h);
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            // null is shown as empty text.
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setTextView(TextView textView, String text) {
        setText(textView, text);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(View view, boolean visible) {
        // false hides the view with GONE, so it also gives up its space in the layout.
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }
}
