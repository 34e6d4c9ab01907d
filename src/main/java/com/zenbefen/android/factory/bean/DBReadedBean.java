package com.zenbefen.android.factory.bean;

/**
 * A content item this device has opened (FinalDb row), by module id and content id.
 */
public class DBReadedBean {

    private String module_id;
    private String content_id;
    private String read_time;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getRead_time() {
        return read_time;
    }

    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }
}
