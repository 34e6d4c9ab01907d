package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The module configuration of the app, read from one asset JSON (assets/factory_configure.json):
 * <pre>
 * {"main": sign of the home module,
 *  "attrs": {global attrs}, "api": {global api map},
 *  "modules": [{"sign": "music", "ui": "ModMusicStyle1", "attrs": {...}, "api": {key: path},
 *               "go": {target overrides}}, ...]}
 * </pre>
 * Each module is a {@code Map<String,String>} (module_data) whose values are plain strings or
 * JSON texts; api paths are relative to {@link #API_BASE} unless they are full URLs.
 */
public class ConfigureUtils {
    private static final String TAG = "ConfigureUtils";
    public static final String CONFIGURE_ASSET = "factory_configure.json";

    /** The one API base setting: the factory backend that relative api paths resolve against. */
    public static String API_BASE = "http://127.0.0.1:8765/factory";

    /** The app's global configuration: "attrs", "api", "main" ... as JSON texts. */
    public static Map<String, String> config_map = new HashMap<>();
    /** The app's global api map. */
    public static Map<String, String> api_map = new HashMap<>();

    private static final Map<String, Map<String, String>> modules = new LinkedHashMap<>();
    private static boolean loaded;

    /** Loads the configuration once from the assets. */
    public static synchronized void init(Context context) {
        if (loaded || context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIGURE_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            setConfigure(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read the configuration", e);
        }
    }

    /** Replaces the configuration with the given JSON text. */
    public static synchronized void setConfigure(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Map<String, String> config = toMap(root.toString());
        config.remove("modules");
        modules.clear();
        JSONArray list = root.optJSONArray("modules");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject module = list.getJSONObject(i);
            Map<String, String> data = toMap(module.toString());
            if (TextUtils.isEmpty(data.get("uniqueid"))) {
                data.put("uniqueid", data.get("sign"));
            }
            modules.put(data.get("sign"), data);
        }
        config_map = config;
        api_map = toMap(config.get("api"));
        loaded = true;
    }

    /** The configuration of a module; sign may be "module", "module/ui" or "module/ui?k=v". */
    public static Map<String, String> getModuleData(String sign) {
        if (TextUtils.isEmpty(sign)) {
            return new HashMap<>();
        }
        Map<String, String> data = modules.get(sign);
        if (data == null) {
            data = modules.get(moduleSign(sign));
        }
        return data == null ? new HashMap<String, String>() : data;
    }

    /** "music/ModMusicStyle1?a=1" gives "music". */
    public static String moduleSign(String sign) {
        if (sign == null) {
            return "";
        }
        sign = sign.replace("mxuinner://", "");
        int end = sign.length();
        for (char c : new char[]{'/', '?'}) {
            int at = sign.indexOf(c);
            if (at >= 0 && at < end) {
                end = at;
            }
        }
        return sign.substring(0, end);
    }

    /** A JSON object's members as strings (nested objects and arrays as JSON texts). */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.opt(key);
                map.put(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
            }
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON object: " + json);
        }
        return map;
    }

    /**
     * The value under a path such as "attrs/CompSlider/slider_aspect_ratio": the flat key first,
     * else the first part names a map entry whose JSON text is walked by the others.
     */
    public static String getMultiValue(Map<String, String> map, String path, String def) {
        if (map == null || TextUtils.isEmpty(path)) {
            return def;
        }
        String flat = map.get(path);
        if (flat != null) {
            return flat;
        }
        String[] parts = path.split("/");
        Object current = map.get(parts[0]);
        for (int i = 1; i < parts.length && current != null; i++) {
            JSONObject object = null;
            if (current instanceof JSONObject) {
                object = (JSONObject) current;
            } else {
                String text = String.valueOf(current).trim();
                if (text.startsWith("{")) {
                    try {
                        object = new JSONObject(text);
                    } catch (JSONException e) {
                        object = null;
                    }
                }
            }
            current = object == null ? null : object.opt(parts[i]);
            if (current == JSONObject.NULL) {
                current = null;
            }
        }
        return current == null ? def : String.valueOf(current);
    }

    public static int getMultiColor(Map<String, String> map, String path, String defColor) {
        Integer color = parseColor(getMultiValue(map, path, defColor));
        if (color == null) {
            color = parseColor(defColor);
        }
        return color == null ? 0 : color;
    }

    public static int getMultiNum(Map<String, String> map, String path, int def) {
        String value = getMultiValue(map, path, String.valueOf(def));
        try {
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Integer parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        value = value.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Tab text colours of a module: its button colour when checked, else its text colour. */
    public static ColorStateList getTabTextColor(Map<String, String> module_data) {
        int checked = getMultiColor(module_data, "attrs/button_backgroundcolor", "#d0021b");
        int normal = getMultiColor(module_data, "attrs/tab_text_color", "#333333");
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checked, normal});
    }

    /** The URL of an api key (a path such as "comment/comment_url" is walked), ready for "&k=v", with the signed-in member's access_token. */
    public static String getUrl(Map<String, String> api, String key) {
        String url = getMultiValue(api, key, "");
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "no api " + key);
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String base = API_BASE.endsWith("/") ? API_BASE.substring(0, API_BASE.length() - 1) : API_BASE;
            url = base + "/" + (url.startsWith("/") ? url.substring(1) : url);
        }
        if (!url.contains("?")) {
            url = url + "?";
        }
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            url = url + (url.endsWith("?") ? "" : "&") + "access_token=" + Variable.SETTING_USER_TOKEN;
        }
        return url;
    }

    public static String getUrl(Map<String, String> api, String key, Map<String, String> params) {
        StringBuilder url = new StringBuilder(getUrl(api, key));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append('&').append(entry.getKey()).append('=')
                        .append(android.net.Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
            }
        }
        return url.toString();
    }

    /**
     * The fragment of the module the bundle's "sign" names: com.zenbefen.android.factory.UiFragment,
     * UI being the ui part of the sign ("module/ui") or else the module's configured ui. Null when
     * the module or its class is unknown.
     */
    public static Fragment getFragment(Context context, Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // the page takes its settings store from the application when it is built
        BaseApplication.init(context);
        String sign = bundle.getString("sign");
        Map<String, String> module = getModuleData(sign);
        String ui = module.get("ui");
        if (sign != null && sign.contains("/")) {
            String part = sign.substring(sign.indexOf('/') + 1);
            if (part.contains("?")) {
                part = part.substring(0, part.indexOf('?'));
            }
            if (!TextUtils.isEmpty(part)) {
                ui = part;
            }
        }
        if (module.isEmpty() || TextUtils.isEmpty(ui)) {
            return null;
        }
        try {
            Fragment fragment = (Fragment) Class.forName("com.zenbefen.android.factory." + ui + "Fragment").newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (Throwable e) {
            Log.w(TAG, "no fragment for " + sign + ": " + e);
            return null;
        }
    }

    /** A module that lists other modules (a "more" page). */
    public static boolean isMoreModule(String sign) {
        String ui = getModuleData(sign).get("ui");
        return ui != null && ui.startsWith("ModMore");
    }

    /** A module drawn by Flutter (configured with "type": "flutter"). */
    public static boolean isFlutterModule(String sign) {
        return TextUtils.equals("flutter", getModuleData(sign).get("type"));
    }
}
