package com.zenbefen.android.statistics.bean;

/** Event types of the statistics reports. */
public enum StatsEventType {
    click, duration
}
