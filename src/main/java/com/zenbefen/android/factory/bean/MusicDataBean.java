package com.zenbefen.android.factory.bean;

/**
 * An id and a name: a category, a time filter or a region.
 */
public class MusicDataBean {
    private String dataId;
    private String name;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
