package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A bullet comment sent over the playing video.
 */
public class DanmuBean implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
