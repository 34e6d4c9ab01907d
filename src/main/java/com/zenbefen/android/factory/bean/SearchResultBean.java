/*
 * Plain holder with no logic: seven string fields and a raw list, each with a getter and setter
 * that store and return the value as given.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * A search result row, or the reply that tells of masked words / a locked account.
 */
public class SearchResultBean {
    private String title;
    private String brief;
    private String indexpic;
    private String publish_time;
    private String outlink;
    /**
     * Status and message are strings set independently; which status values call for which message
     * is decided by callers, not here.
     */
    private String search_status;
    private String search_msg;
    /**
     * A raw List, so element types are not checked at compile time; callers must cast each
     * element, and it reads null until set.
     */
    private List mask_word;



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }







    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getSearch_status() {
        return search_status;
    }

    public void setSearch_status(String search_status) {
        this.search_status = search_status;
    }

    public String getSearch_msg() {
        return search_msg;
    }

    public void setSearch_msg(String search_msg) {
        this.search_msg = search_msg;
    }

    public List getMask_word() {
        return mask_word;
    }

    public void setMask_word(List mask_word) {
        this.mask_word = mask_word;
    }
}
