/*
 * Mutable holder with no behaviour of its own: each setter stores its argument as given and each
 * getter returns the stored value, so any checking or conversion falls to the caller. Almost every
 * field is a string, including the is_svideo flag and the playback percentage; only position,
 * isVertical and indexPicBean have other types.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * What the inline list player needs of a row: the video address, its row position and the
 * content it belongs to. Rows hang it on their video cover as the view's tag.
 */
public class ListVideoBean implements Serializable {

    private String url;
    private String title;
    private String id;
    private String content_url;
    private String is_svideo;
    private String site_id;
    private String content_fromid;
    private String column_id;
    private String columnName;
    private String bundle_id;
    private String periocal;
    private String module_id;
    private String outlink;
    /**
     * Progress kept as text; nothing here parses it or keeps it within any range, so range checks
     * belong to the caller.
     */
    private String currentPercent;
    /**
     * Row index; it reads 0 until set, so a bean that was never given a position cannot be told
     * apart from the row at index 0.
     */
    private int position;
    /**
     * Reads false until setIsVertical(true) is called; the setter carries the Is prefix while the
     * getter is isVertical.
     */
    private boolean isVertical;
    /**
     * Starts null; the getter returns the very object that was set, not a copy, and because
     * IndexPicBean is Serializable it is written out along with this bean.
     */
    private IndexPicBean indexPicBean;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getIs_svideo() {
        return is_svideo;
    }

    public void setIs_svideo(String is_svideo) {
        this.is_svideo = is_svideo;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getPeriocal() {
        return periocal;
    }

    public void setPeriocal(String periocal) {
        this.periocal = periocal;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getCurrentPercent() {
        return currentPercent;
    }

    public void setCurrentPercent(String currentPercent) {
        this.currentPercent = currentPercent;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public IndexPicBean getIndexPicBean() {
        return indexPicBean;
    }

    /**
     * Stores the reference as given, so later changes to that IndexPicBean are seen through this
     * bean.
     */
    public void setIndexPicBean(IndexPicBean indexPicBean) {
        this.indexPicBean = indexPicBean;
    }
}
