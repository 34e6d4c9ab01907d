package com.zenbefen.android.statistics.bean;

/** Content types of the statistics reports. */
public enum StatsContentType {
    content
}
