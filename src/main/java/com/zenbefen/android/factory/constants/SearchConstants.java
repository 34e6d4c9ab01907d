/*
 * Looks up the search module's hint text, robot setting and list style in its configuration map
 * through ConfigureUtils.getMultiValue, returning the caller's default when a key is absent.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * The search module's settings under "attrs/".
 */
public class SearchConstants {
    public static final String SEARCH_EDITTEXT_HINT = "attrs/searchEdittextHint";
    public static final String SEARCH_ROBOT = "attrs/search_robot";
    public static final String SEARCH_LIST_STYLE = "attrs/searchListStyle";

    /**
     * Each getter takes its default from the caller, so the fallback can differ from one call site
     * to another.
     */
    public static String getSearcheEdittextHint(Map<String, String> module_data, String defaultValue) {
        return ConfigureUtils.getMultiValue(module_data, SEARCH_EDITTEXT_HINT, defaultValue);
    }

    public static String getSearch_robot(Map<String, String> module_data, String defaultValue) {
        return ConfigureUtils.getMultiValue(module_data, SEARCH_ROBOT, defaultValue);
    }

    /** "0" (default), "1" or "2": the row layout of the result list. */
    public static String getSearchListStyle(Map<String, String> module_data, String defaultValue) {
        // Nothing here checks that the returned style is one of the listed values; any other
        // configured text is passed through as is.
        return ConfigureUtils.getMultiValue(module_data, SEARCH_LIST_STYLE, defaultValue);
    }
}
