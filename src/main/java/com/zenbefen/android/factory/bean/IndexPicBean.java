package com.zenbefen.android.factory.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A picture of the content API: its parts (host, dir, filepath, filename) and the joined address.
 */
public class IndexPicBean implements Serializable {

    private String host;
    private String dir;
    private String filepath;
    private String filename;
    private String url;

    public IndexPicBean() {
    }

    /** The picture of a JSON object {host, dir, filepath, filename}; its url is the parts joined. */
    public static IndexPicBean parse(JSONObject json) {
        IndexPicBean bean = new IndexPicBean();
        if (json == null) {
            return bean;
        }
        bean.host = json.optString("host");
        bean.dir = json.optString("dir");
        bean.filepath = json.optString("filepath");
        bean.filename = json.optString("filename");
        bean.url = bean.host + bean.dir + bean.filepath + bean.filename;
        return bean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
