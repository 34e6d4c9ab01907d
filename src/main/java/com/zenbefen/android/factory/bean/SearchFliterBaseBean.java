/*
 * Holds two lists of SearchFliterBean, one per filter kind; both start null, and the getters hand
 * back the stored list itself, so changes made through it reach this bean.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * The search filters: content types and time windows.
 */
public class SearchFliterBaseBean {
    private ArrayList<SearchFliterBean> type;
    private ArrayList<SearchFliterBean> time;

    public ArrayList<SearchFliterBean> getType() {
        return type;
    }

    public void setType(ArrayList<SearchFliterBean> type) {
        this.type = type;
    }

    public ArrayList<SearchFliterBean> getTime() {
        return time;
    }

    public void setTime(ArrayList<SearchFliterBean> time) {
        this.time = time;
    }
}
