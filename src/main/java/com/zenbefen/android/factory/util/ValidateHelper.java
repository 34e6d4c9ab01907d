package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.util.CustomToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks of the backend's replies. Errors come as {"ErrorCode": "...", "ErrorText": "..."}.
 */
public class ValidateHelper {

    /** A reply that carries data: not empty, not an empty list or object, not an error. */
    public static boolean isValidData(Context context, String data) {
        return isValidData(context, data, true);
    }

    public static boolean isValidData(Context context, String data, boolean showTip) {
        if (!isHogeValidData(context, data, showTip)) {
            return false;
        }
        String text = data.trim();
        return !"[]".equals(text) && !"{}".equals(text);
    }

    /** A reply that is no error (it may be an empty list). */
    public static boolean isHogeValidData(Context context, String data) {
        return isHogeValidData(context, data, true);
    }

    public static boolean isHogeValidData(Context context, String data, boolean showTip) {
        if (data == null) {
            return false;
        }
        String text = data.trim();
        if (text.length() == 0 || "null".equals(text) || "\"\"".equals(text)) {
            return false;
        }
        String error = getErrorText(text);
        if (error != null) {
            if (showTip) {
                CustomToast.showToast(context, TextUtils.isEmpty(error) ? getString(context, R.string.fwcore_load_failure) : error,
                        CustomToast.FAILURE);
            }
            return false;
        }
        return true;
    }

    /** Shows the message of a failed request: the backend's error text, else a network failure. */
    public static void showFailureError(Context context, String message) {
        String error = message == null ? null : getErrorText(message.trim());
        if (TextUtils.isEmpty(error)) {
            error = getString(context, R.string.fwcore_error_connection);
        }
        CustomToast.showToast(context, error, CustomToast.NETWORK);
    }

    /** The ErrorText of an error reply ("" when it has none), or null for any other text. */
    private static String getErrorText(String text) {
        try {
            JSONObject object = null;
            if (text.startsWith("{")) {
                object = new JSONObject(text);
            } else if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                object = array.length() > 0 ? array.optJSONObject(0) : null;
            }
            if (object != null && object.has("ErrorCode")) {
                return object.optString("ErrorText", "");
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    private static String getString(Context context, int resId) {
        return context == null ? "" : context.getString(resId);
    }
}
