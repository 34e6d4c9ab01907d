package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * The "subscribe" header of a search reply: a title and the sites that match the keyword.
 */
public class Search9SubscribeResult {
    private String title;
    private ArrayList<Search9SubscribeBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Search9SubscribeBean> getList() {
        return list;
    }

    public void setList(ArrayList<Search9SubscribeBean> list) {
        this.list = list;
    }
}
