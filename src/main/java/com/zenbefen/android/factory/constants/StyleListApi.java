package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * The api keys of a style-list module's configuration and the URLs they give (each ready for
 * "&k=v" parameters).
 */
public class StyleListApi {
    /** First page of the feed: an array of columns, each with its entries. */
    public static final String CONTENT_INFO = "content_info";
    /** Further pages of the feed: a flat array of items. */
    public static final String MORE_CONTENT_INFO = "more_content_info";
    /** The floating ad position. */
    public static final String ADC = "adc";

    public static String getContentInfo(Map<String, String> api) {
        return ConfigureUtils.getUrl(api, CONTENT_INFO);
    }

    public static String getMoreContentInfo(Map<String, String> api) {
        return ConfigureUtils.getUrl(api, MORE_CONTENT_INFO);
    }

    public static String getAdc(Map<String, String> api) {
        return ConfigureUtils.getUrl(api, ADC);
    }
}
