/*
 * Row written by CommomLocalPraiseUtil.onPraiseAction and found by checkPraise on id and
 * module_id.
 */
package com.zenbefen.android.factory.util.praise;

/** A like given on this device: FinalDb row keyed by (id, module_id). */
public class DBPraiseBean {
    private String id;
    private String module_id;
    /**
     * The like count at the time of the like, as text taken from
     * CloudStatisticsShareBean.getPraise_num.
     */
    private String praiseNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }
}
