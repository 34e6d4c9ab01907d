package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * The search module's endpoints, from its api map. Each URL already carries a query, so callers
 * append "&key=value".
 */
public class SearchApi {
    public static final String SEARCH_TEXT = "search_text";
    public static final String SEARCH_TYPE = "search_type";
    public static final String SEARCH_LIST = "search_list";

    /** The hot search keywords. */
    public static String getSearchText(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, SEARCH_TEXT);
    }

    /** The type and time filters of the result list. */
    public static String getSearchType(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, SEARCH_TYPE);
    }

    /** The search itself. */
    public static String getSearchList(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, SEARCH_LIST);
    }
}
