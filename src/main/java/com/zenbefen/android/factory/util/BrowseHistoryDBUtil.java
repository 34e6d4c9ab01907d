/*
 * Records one visit in FinalDb's DBBrowseHistoryBean table, replacing any earlier row for the same
 * module and item.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBBrowseHistoryBean;

import net.tsz.afinal.db.FinalDb;

/**
 * The local browse history (FinalDb): one entry per content item, the latest visit last.
 */
public class BrowseHistoryDBUtil {
    private static final String[] KEYS = {"module_id", "id"};

    public static void save(FinalDb fdb, String content_id, String id, String content_fromid, String imgUrl, String outlink,
                            String module_id, String title, String publish_time, String content_url) {
        // Without a database or an item id, nothing is written.
        if (fdb == null || TextUtils.isEmpty(id)) {
            return;
        }
        // A null module id is stored as "", so the delete and the saved row use the same key.
        String moduleId = module_id == null ? "" : module_id;
        // Deleting before saving keeps one row for each (module_id, id) pair.
        fdb.deleteByWhere(DBBrowseHistoryBean.class, KEYS, new String[]{moduleId, id});
        DBBrowseHistoryBean bean = new DBBrowseHistoryBean();
        bean.setContent_id(content_id);
        bean.setId(id);
        bean.setContent_fromid(content_fromid);
        bean.setImgUrl(imgUrl);
        bean.setOutlink(outlink);
        bean.setModule_id(moduleId);
        bean.setTitle(title);
        bean.setPublish_time(publish_time);
        bean.setContent_url(content_url);
        // Stored in whole seconds; for example, 123456 ms gives "123".
        bean.setBrowse_time(String.valueOf(System.currentTimeMillis() / 1000));
        fdb.save(bean);
    }
}
