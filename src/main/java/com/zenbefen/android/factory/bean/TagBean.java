package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A column (tag) of a module; also a FinalDb row of a subscribed search column (keyword). */
public class TagBean implements Serializable {
    private String id;
    private String name;
    private String keyword;

    public TagBean() {
    }

    public TagBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
