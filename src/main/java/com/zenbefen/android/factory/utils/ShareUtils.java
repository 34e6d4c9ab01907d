package com.zenbefen.android.factory.utils;

import android.text.TextUtils;

import com.zenbefen.android.factory.constants.ShareVariable;

/**
 * Share links and texts of a piece of content.
 */
public class ShareUtils {

    /** The share page of the content under the configured share prefix, or "" without one. */
    public static String getShareLink(String moduleId, String id, String infoId, String infoType) {
        if (TextUtils.isEmpty(ShareVariable.share_url_prefix) || TextUtils.isEmpty(id)) {
            return "";
        }
        StringBuilder link = new StringBuilder(ShareVariable.share_url_prefix);
        link.append(ShareVariable.share_url_prefix.contains("?") ? "&" : "?");
        link.append("module_id=").append(moduleId == null ? "" : moduleId).append("&id=").append(id);
        if (!TextUtils.isEmpty(infoId)) {
            link.append("&info_id=").append(infoId);
        }
        if (!TextUtils.isEmpty(infoType)) {
            link.append("&info_type=").append(infoType);
        }
        return link.toString();
    }

    /** The brief as share text: without markup and line breaks, cut to 100 characters. */
    public static String getShareContent(String brief) {
        if (TextUtils.isEmpty(brief)) {
            return "";
        }
        String text = brief.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
        return text.length() > 100 ? text.substring(0, 100) : text;
    }
}
