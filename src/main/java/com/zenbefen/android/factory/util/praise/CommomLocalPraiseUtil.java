/*
 * Records and looks up likes in the device's FinalDb table of DBPraiseBean rows. onPraiseAction
 * writes one row per pair of content id and module id, and checkPraise and isPraise read it back.
 * Both sides treat a null module id as "", so a like saved without a module id is found by a
 * lookup without one.
 */
package com.zenbefen.android.factory.util.praise;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * Likes kept on this device (FinalDb), keyed by content id and module id (or a screen's tag).
 */
public class CommomLocalPraiseUtil {
    /**
     * The order (id, module_id) must match the value arrays built in each query.
     */
    private static final String[] KEYS = {"id", "module_id"};

    public static DBPraiseBean checkPraise(FinalDb fdb, String id, String moduleId) {
        if (fdb == null || TextUtils.isEmpty(id)) {
            return null;
        }
        List<DBPraiseBean> list = fdb.findAllByWhere(DBPraiseBean.class, KEYS, new String[]{id, moduleId == null ? "" : moduleId});
        // Takes the first match; because onPraiseAction deletes before it saves, at most one row
        // is expected per pair.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static boolean isPraise(FinalDb fdb, String id, String moduleId) {
        return checkPraise(fdb, id, moduleId) != null;
    }

    /** Records a like of the content, with its new like count. */
    public static void onPraiseAction(Context context, FinalDb fdb, CloudStatisticsShareBean bean) {
        if (fdb == null || bean == null || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        String moduleId = bean.getModule_id() == null ? "" : bean.getModule_id();
        // Deleting first means a second like of the same content replaces the row and its count
        // instead of adding another row.
        fdb.deleteByWhere(DBPraiseBean.class, KEYS, new String[]{bean.getId(), moduleId});
        DBPraiseBean praise = new DBPraiseBean();
        praise.setId(bean.getId());
        praise.setModule_id(moduleId);
        praise.setPraiseNum(bean.getPraise_num());
        fdb.save(praise);
    }
}
