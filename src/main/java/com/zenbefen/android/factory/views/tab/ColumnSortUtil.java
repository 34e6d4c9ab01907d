package com.zenbefen.android.factory.views.tab;

import com.zenbefen.android.factory.bean.TagBean;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

/**
 * The columns a member subscribed to from a search: TagBean rows keyed by keyword, read by the
 * module whose sign is subscribeSign.
 */
public class ColumnSortUtil {
    private FinalDb fdb;
    private String subscribeSign;

    public ColumnSortUtil(FinalDb fdb, String subscribeSign) {
        this.fdb = fdb;
        this.subscribeSign = subscribeSign;
    }

    /** The subscribed column of this keyword, or null when there is none. */
    public Object getColumnByKeyword(String keyword) {
        List<TagBean> list = fdb.findAllByWhere(TagBean.class, new String[]{"keyword"}, new String[]{keyword});
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void saveSearcheColumn(String keyword) {
        TagBean bean = new TagBean(keyword, keyword);
        bean.setKeyword(keyword);
        fdb.save(bean);
    }

    public void deleteSearchColumn(String keyword) {
        fdb.deleteByWhere(TagBean.class, new String[]{"keyword"}, new String[]{keyword});
    }
}
