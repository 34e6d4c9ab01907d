package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

/**
 * Navigation between module screens. An inner link is "module/ClassName?k=v&k2=v2" (optionally
 * "mxuinner://" in front); it opens com.zenbefen.android.factory.ClassNameActivity with the extras
 * "sign" = module, every k as a String extra, and the caller's Bundle.
 */
public class Go2Util {
    private static final String TAG = "Go2Util";
    public static final String PACKAGE = "com.zenbefen.android.factory.";

    /** "module/ClassName?k=v": the inner link of a screen of the module sign names. */
    public static String join(String sign, String className, Map<String, String> params) {
        StringBuilder link = new StringBuilder(ConfigureUtils.moduleSign(sign));
        if (!TextUtils.isEmpty(className)) {
            link.append('/').append(className);
        }
        if (params != null && !params.isEmpty()) {
            String separator = "?";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                link.append(separator).append(entry.getKey()).append('=')
                        .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
                separator = "&";
            }
        }
        return link.toString();
    }

    /**
     * Opens a link: an http(s) outlink goes to the system's browser, any other outlink or the inner
     * link opens its module screen. goConfig, when set, names the class that replaces the link's.
     */
    public static void goTo(Context context, String link, String outlink, String goConfig, Bundle extras) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(outlink)) {
            if (outlink.startsWith("http://") || outlink.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(outlink));
                start(context, intent, null, -1);
                return;
            }
            link = outlink;
        }
        Intent intent = getIntent(context, link, goConfig, extras);
        if (intent != null) {
            start(context, intent, null, -1);
        }
    }

    /** The intent of an inner link, or null when the link names no screen of the app. */
    private static Intent getIntent(Context context, String link, String goConfig, Bundle extras) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        link = link.replace("mxuinner://", "");
        String path = link;
        String query = "";
        if (link.contains("?")) {
            path = link.substring(0, link.indexOf('?'));
            query = link.substring(link.indexOf('?') + 1);
        }
        String sign = ConfigureUtils.moduleSign(path);
        String className = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : "";
        if (!TextUtils.isEmpty(goConfig)) {
            className = goConfig.contains("/") ? goConfig.substring(goConfig.lastIndexOf('/') + 1) : goConfig;
        }
        if (TextUtils.isEmpty(className)) {
            className = ConfigureUtils.getModuleData(sign).get("detail");
        }
        if (TextUtils.isEmpty(className)) {
            Log.w(TAG, "no screen for " + link);
            return null;
        }
        Class<?> target;
        try {
            target = Class.forName(PACKAGE + className + "Activity");
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no activity " + className + " for " + link);
            return null;
        }
        if ("ModVodStyle5Detail1".equals(className)) {
            // the player page works in the mode of the module it is opened with, not of the page built last
            Vod2Util.is_tvplay = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "attrs/is_tvplay", ""));
        }
        Intent intent = new Intent(context, target);
        intent.putExtra("sign", sign);
        for (String pair : query.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                intent.putExtra(pair.substring(0, at), Uri.decode(pair.substring(at + 1)));
            }
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    private static void start(Context context, Intent intent, Fragment fragment, int requestCode) {
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException e) {
            Log.w(TAG, "cannot open " + intent + ": " + e);
        }
    }

    /** Opens the screen className of the module sign with the extras. */
    public static void startDetailActivity(Context context, String sign, String className, String link, Bundle extras) {
        goTo(context, join(sign, className, null), link, "", extras);
    }

    /** As startDetailActivity, for a result that comes back to the fragment, else the activity. */
    public static void startDetailActivityForResult(Context context, Fragment fragment, String sign, String className,
                                                    String link, Bundle extras, int requestCode) {
        if (!TextUtils.isEmpty(link) && (link.startsWith("http://") || link.startsWith("https://"))) {
            goTo(context, null, link, "", extras);
            return;
        }
        Intent intent = getIntent(context, TextUtils.isEmpty(link) ? join(sign, className, null) : link, "", extras);
        if (intent != null) {
            start(context, intent, fragment, requestCode);
        }
    }

    /**
     * The comment screens of a module, named in its configuration: "go/CommentCreate" (write a
     * comment) and "go/CommentList" (read them).
     */
    public static void goToComment(Context context, String sign, boolean toCreateComment, Bundle extras) {
        Map<String, String> module = ConfigureUtils.getModuleData(sign);
        String className = ConfigureUtils.getMultiValue(module, toCreateComment ? "go/CommentCreate" : "go/CommentList", "");
        if (TextUtils.isEmpty(className)) {
            Log.w(TAG, "no comment screen for " + sign);
            return;
        }
        startDetailActivity(context, sign, className, "", extras);
    }

    /** Hands the content on to Android's share chooser: its title, text and link. */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
        if (context == null) {
            return;
        }
        String title = value(bundle, shareMap, "title");
        String content = value(bundle, shareMap, "content");
        String url = value(bundle, shareMap, "content_url");
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        start(context, Intent.createChooser(send, title), null, -1);
    }

    private static String value(Bundle bundle, Map<String, String> map, String key) {
        if (map != null && !TextUtils.isEmpty(map.get(key))) {
            return map.get(key);
        }
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The factory's sign-in. */
    public static void goLoginActivity(Context context, String sign) {
        LoginUtil.getInstance(context).goLogin(sign, context == null ? null : context.getClass().getName(), null);
    }
}
