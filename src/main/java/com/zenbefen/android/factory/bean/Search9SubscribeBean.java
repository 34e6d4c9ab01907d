/*
 * Holder of ten string fields for one site entry; every accessor stores or returns its value
 * unchanged, with no parsing of ids or links.
 */
package com.zenbefen.android.factory.bean;

/**
 * A site of the search reply's subscribe header.
 */
public class Search9SubscribeBean {
    /**
     * site_id, sort_id and type_id are independent strings; none is derived from another.
     */
    private String site_id;
    private String sort_id;
    private String type_id;
    private String name;
    private String brief;
    private String mcrosite_url;
    /**
     * A flag kept as a string beside outlink; nothing here ties the flag to whether outlink is
     * set.
     */
    private String is_outlink;
    /**
     * Stored as given; no format check.
     */
    private String app_uuid;
    private String outlink;
    /**
     * A single string, unlike the IndexPicBean objects other beans hold; it is stored as given.
     */
    private String indexpic;

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }


    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setBrief(String brief) {
        this.brief = brief;
    }


    public void setMcrosite_url(String mcrosite_url) {
        this.mcrosite_url = mcrosite_url;
    }


    public void setIs_outlink(String is_outlink) {
        this.is_outlink = is_outlink;
    }

    public String getApp_uuid() {
        return app_uuid;
    }

    public void setApp_uuid(String app_uuid) {
        this.app_uuid = app_uuid;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }
}
