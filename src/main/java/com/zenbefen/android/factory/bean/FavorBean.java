package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** The content a favourite is about: its id and module. */
public class FavorBean implements Serializable {
    private String content_id;
    private String mod_uniqueid;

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
}
