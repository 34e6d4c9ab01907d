/*
 * Plain holder with no logic: each field has a getter and setter that store or return it
 * unchanged, and nothing checks or converts values, so counts and times stay strings exactly as
 * given.
 */
package com.zenbefen.android.factory.bean;

/**
 * A favourite kept in the local database (FinalDb table), or the query of a cloud favourite.
 */
public class FavorBean {
    /**
     * The only numeric field; it reads 0 until set because int fields default to zero, while every
     * String field here reads null.
     */
    private int id;
    private String content_id;
    private String mod_uniqueid;
    private String title;
    private String pic1;
    private String comment_count;
    /**
     * Kept as text; no date format is enforced here.
     */
    private String save_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
