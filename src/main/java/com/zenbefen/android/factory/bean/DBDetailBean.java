/*
 * Pairs a url with a data string and a save time held as text, plus an int id that is 0 until set;
 * getters and setters store values unchanged.
 */
package com.zenbefen.android.factory.bean;

public class DBDetailBean {
    private int id;
    private String url;
    private String data;
    private String save_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
