/*
 * Four string fields, each with a plain getter and setter that store and return the value
 * unchanged; nothing here parses total as a number or checks url.
 */
package com.zenbefen.android.factory.bean;

/**
 * An entry of the member's own data list (title, mark, count, link).
 */
public class MineRemindBean {
    private String title;
    private String mark;
    /**
     * Text, not a number; a caller must parse it before doing arithmetic.
     */
    private String total;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
