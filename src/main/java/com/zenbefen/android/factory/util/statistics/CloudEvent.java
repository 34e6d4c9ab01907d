package com.zenbefen.android.factory.util.statistics;

/** Events of the cloud statistics. */
public enum CloudEvent {
    click, duration
}
