package com.zenbefen.android.factory.util.statistics;

import java.util.HashMap;

/** Extra fields of the news reports: page, action, description and code. */
public class NewsReportExtraUtil {
    public static HashMap<String, String> getTRSExtraParams(String page, String action, String description, String code) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("page", page);
        extras.put("action", action);
        extras.put("description", description);
        extras.put("code", code);
        return extras;
    }
}
