/*
 * Builds the key/value maps that the news-report statistics take, one kind of event per method,
 * each with an "event" entry. Each call makes a new HashMap, so callers can add to the result
 * without affecting other calls.
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ItemBaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of the news-report statistics (see HGLNewsReport).
 */
public class NewsReportDataUtil {

    public static Map<String, String> getContentDataParams(Context context, CloudStatisticsShareBean bean, String eventType) {
        Map<String, String> params = new HashMap<>();
        params.put("event", eventType);
        // With a null bean only "event" is set; null fields of a bean go in as null values, which
        // HashMap allows.
        if (bean != null) {
            params.put("id", bean.getId());
            params.put("module_id", bean.getModule_id());
            params.put("title", bean.getTitle());
            params.put("column_id", bean.getColumn_id());
        }
        return params;
    }

    public static Map<String, String> getMenuActionParams(Context context, String menuId, String menuName) {
        Map<String, String> params = new HashMap<>();
        // The event name is fixed to "menu".
        params.put("event", "menu");
        params.put("menu_id", menuId);
        params.put("menu_name", menuName);
        return params;
    }

    public static Map<String, String> getSearchParams(Context context, String keyword) {
        Map<String, String> params = new HashMap<>();
        // The event name is fixed to "search".
        params.put("event", "search");
        params.put("keyword", keyword);
        return params;
    }

    public static Map<String, String> getContentDataByCode(Context context, String code, ItemBaseBean bean, String eventType) {
        Map<String, String> params = new HashMap<>();
        // Only the code and the event go into this map.
        params.put("code", code);
        params.put("event", eventType);
        return params;
    }
}
