/*
 * Drives TDataManager over SQLite under Robolectric. Before each test both DBManager and
 * TDataManager singletons are destroyed, so every test opens a fresh manager. The single test
 * saves three type-3 records and reads them back by type and by guid. It then pages, updates one
 * record, counts and deletes.
 */
package com.dravodor.xbl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.db.DBManager;
import com.bramezo.sdk.db.bean.TData;
import com.bramezo.sdk.db.manager.TDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** TDataManager stores records in SQLite and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class TDataManagerTest {
    private TDataManager manager;

    @Before
    public void open() {
        DBManager.destory();
        TDataManager.destory();
        manager = TDataManager.getInstance();
    }

    private TData record(String guid, long extra1) {
        TData t = new TData();
        t.type = 3;
        t.guid = guid;
        // The title embeds the guid and data.id equals extra1, so every stored value can be traced
        // back to the record it came from.
        t.attr = JSONObject.parseObject("{\"title\":\"标题" + guid + "\"}");
        t.data = JSONObject.parseObject("{\"id\":" + extra1 + "}");
        t.extra1 = extra1;
        return t;
    }

    @Test
    public void storesRecordsAndReadsThemBack() {
        manager.saveData(record("a", 10));
        manager.saveData(record("b", 20));
        manager.saveData(record("c", 30));

        List<TData> all = manager.getDataList(3);
        assertEquals(3, all.size());
        TData a = manager.getDataByGuid(3, "a");
        assertEquals("标题a", a.attr.get("title"));
        assertEquals(10L, ((JSONObject) a.data).getLongValue("id"));

        // newest first, one page of two, extra1 unset (-1) filters nothing
        List<TData> page = manager.getDataListByTypeAndPage(3, null, -1, -1, -1, -1, -1, -1, null, 1, 2);
        assertEquals("c", page.get(0).guid);
        assertEquals(2, page.size());

        // Sets one field to 7 with the other numeric slots left at -1; the count by type, guid and
        // 7 then finds the record, and its attr is unchanged.
        manager.updateDataByTypeGuid(3, "b", null, null, "seen", -1, -1, -1, 7, -1, -1);
        assertEquals(1, manager.getDataCountByTypeGuid(3, "b", 7));
        assertEquals("标题b", manager.getDataByGuid("b").attr.get("title"));

        // Deletes the type-3 records whose extra1 is below 25, here 10 and 20, leaving only "c"
        // with 30.
        manager.delByTypeExtra1(3, 25);
        assertEquals(1, manager.getDataCountByType(3));
        // delByGuid returns the number of rows removed, 1 for "c".
        assertEquals(1, manager.delByGuid("c"));
        assertNull(manager.getDataByGuid("c"));
    }
}
