/*
 * Records and checks read marks in a FinalDb table, one row per module id and content id. Saving
 * checks for an existing mark first, so repeated opens add no extra row.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBReadedBean;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * The read marks of this device (FinalDb): content a person has opened, by module id and id.
 */
public class ReadedUtil {
    /**
     * Column names, in the same order as the values passed to findAllByWhere.
     */
    private static final String[] KEYS = {"module_id", "content_id"};

    public static void saveReaded(FinalDb fdb, String moduleId, String id) {
        if (fdb == null || TextUtils.isEmpty(id) || isReaded(fdb, moduleId, id)) {
            return;
        }
        DBReadedBean bean = new DBReadedBean();
        // A null module id is stored as "", and isReaded looks it up the same way, so both sides
        // match.
        bean.setModule_id(moduleId == null ? "" : moduleId);
        bean.setContent_id(id);
        // The read time is in epoch seconds.
        bean.setRead_time(String.valueOf(System.currentTimeMillis() / 1000));
        fdb.save(bean);
    }

    public static boolean isReaded(FinalDb fdb, String moduleId, String id) {
        if (fdb == null || TextUtils.isEmpty(id)) {
            return false;
        }
        List<DBReadedBean> list = fdb.findAllByWhere(DBReadedBean.class, KEYS, new String[]{moduleId == null ? "" : moduleId, id});
        return list != null && !list.isEmpty();
    }
}
