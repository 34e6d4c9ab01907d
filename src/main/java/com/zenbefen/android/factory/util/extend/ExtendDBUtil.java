/*
 * Saves a watch-history entry through the shared FinalDb by deleting any row with the same module
 * and item, then saving the new one.
 */
package com.zenbefen.android.factory.util.extend;

import android.text.TextUtils;

import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

/**
 * The local watch history (FinalDb): one entry per content item, replaced on each update.
 */
public class ExtendDBUtil {
    /**
     * The column order here must match the order of the values array passed to deleteByWhere.
     */
    private static final String[] KEYS = {"module_id", "id"};

    public static void update(ExtendDBBean bean) {
        FinalDb fdb = Util.getFinalDb();
        if (fdb == null || bean == null || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        // The same "" goes into both the delete key and the saved row, so a later update of this
        // item finds and replaces the row.
        if (bean.getModule_id() == null) {
            bean.setModule_id("");
        }
        fdb.deleteByWhere(ExtendDBBean.class, KEYS, new String[]{bean.getModule_id(), bean.getId()});
        fdb.save(bean);
    }
}
