package com.zenbefen.android.factory.utils;

import com.zenbefen.android.factory.bean.SearchHistoryBean;

import net.tsz.afinal.db.FinalDb;

/**
 * The local search history.
 */
public class ModSearchHistoryUtil {

    /** Deletes every saved keyword. */
    public static void ClearSearchHisrtory(FinalDb fdb) {
        fdb.deleteByWhere(SearchHistoryBean.class, "");
    }
}
