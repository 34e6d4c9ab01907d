package com.zenbefen.android.factory.bean;

/**
 * A searched keyword kept in the local history (FinalDb table; id is the row order).
 */
public class SearchHistoryBean {
    private int id;
    private String keyword;
    private String savetime;



    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }
}
