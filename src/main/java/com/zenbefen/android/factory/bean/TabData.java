package com.zenbefen.android.factory.bean;

/** One tab: its title and what it shows (e.g. a TagBean). */
public class TabData {
    private String title;
    private Object tag;

    public TabData(String title, Object tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }
}
