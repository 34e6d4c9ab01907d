/*
 * Stores and retrieves generic records in the SQLite table t_data through a process-wide
 * TDataManager singleton, and each operation gets a SQLiteTemplate for the shared DBManager.
 * Writes turn a TData, or loose field values, into ContentValues, serializing attr and data to
 * JSON text with fastjson. Reads build SQL filtered by type, guid, _id or the numeric extra
 * columns and map each cursor row back into a TData, parsing the JSON text back into objects.
 * Across save, the long-typed update and the paged query, -1 for a numeric extra and an empty guid
 * mean "not given", so those columns are skipped or left unfiltered.
 */
package com.bramezo.sdk.db.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alibaba.fastjson.JSON;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.db.DBManager;
import com.bramezo.sdk.db.SQLiteTemplate;
import com.bramezo.sdk.db.bean.TData;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用存储管理器
 */
public class TDataManager {

    /**
     * Lazily created singleton; volatile so the double-checked read in getInstance sees a fully
     * constructed object.
     */
    private static volatile TDataManager mTCommonManager = null;

    /**
     * Static rather than per instance, so each construction in getInstance overwrites it for every
     * caller, including getDBManager.
     */
    private static DBManager manager = null;

    /**
     * Private so instances come only from getInstance; binds to the DBManager built from
     * AppContext.mMainContext, which must already be set when the first call happens.
     */
    private TDataManager() {
        manager = DBManager.getInstance(AppContext.mMainContext, null);
    }

    /**
     * Only drops the singleton reference; the static manager keeps its value until the next
     * getInstance builds a new instance and reassigns it.
     */
    public static void destory() {
        mTCommonManager = null;
    }


    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the monitor stops two racing threads from each building an instance. The
     * monitor is DataLoader.class.
     */
    public static TDataManager getInstance() {
        if (mTCommonManager == null) {
            synchronized (DataLoader.class) {
                if (mTCommonManager == null) {
                    mTCommonManager = new TDataManager();
                }
            }
        }
        return mTCommonManager;
    }

    /**
     * Returns the shared static DBManager set by the most recent construction, or null if no
     * instance has been built yet.
     */
    public DBManager getDBManager() {
        return manager;
    }
    
    /**
     * 保存数据
     * @param mTData
     * @return
     */
    public long saveData(TData mTData) {
        // Always writes type; every other column is put only when it carries a value, so omitted
        // columns receive the table's default, or NULL if none is declared.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        ContentValues values = new ContentValues();
        values.put("type", mTData.type);
        if(StringUtil.isNotEmpty(mTData.guid)) {
            values.put("guid", mTData.guid);
        }
        if(mTData.attr != null) {
            // attr and data are stored as JSON text; the row mappers below turn that text back
            // into objects with JSON.parseObject.
            values.put("attr", JSON.toJSONString(mTData.attr));
        } 
        if(mTData.data != null){
            values.put("data", JSON.toJSONString(mTData.data));
        }
        // Here both null and empty extra are skipped, whereas the long-typed update skips only
        // null and so can store an empty string.
        if(StringUtil.isNotEmpty(mTData.extra)) {
            values.put("extra", mTData.extra);
        }
        // -1 is the "unset" marker for each numeric extra; a real value of -1 cannot be stored
        // through this method.
        if(mTData.extra1 != -1) {
            values.put("extra1", mTData.extra1);
        }
        if(mTData.extra2 != -1) {
            values.put("extra2", mTData.extra2);
        }
        if(mTData.extra3 != -1) {
            values.put("extra3", mTData.extra3);
        }
        if(mTData.extra4 != -1) {
            values.put("extra4", mTData.extra4);
        }
        if(mTData.extra5 != -1) {
            values.put("extra5", mTData.extra5);
        }
        if(mTData.extra6 != -1) {
            values.put("extra6", mTData.extra6);
        }
        // Returns whatever SQLiteTemplate.insert reports for the new row.
        return st.insert("t_data", values);
    }

    /**
     * 获取数据列表
     * @param type
     * @return
     */
    public List<TData> getDataList(int type) {
        // type is an int, so concatenating it into the SQL can only add digits and a minus sign;
        // no ordering is given, so row order is whatever SQLite returns.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        List<TData> list = st.queryForList(new SQLiteTemplate.RowMapper<TData>() {
                    // Reads each column by name; getColumnIndex returns -1 for a column the query
                    // did not select. attr and data stay null when their text is null or empty,
                    // which is also how rows cleared with "" by the String-typed update come back.
                    public TData mapRow(Cursor cursor, int index) {
                        TData mTData = new TData();
                        mTData._id = cursor.getLong(cursor.getColumnIndex("_id"));
                        mTData.type = cursor.getInt(cursor.getColumnIndex("type"));
                        mTData.guid = cursor.getString(cursor.getColumnIndex("guid"));
                        String attr = cursor.getString(cursor.getColumnIndex("attr"));
                        String data = cursor.getString(cursor.getColumnIndex("data"));
                        mTData.extra = cursor.getString(cursor.getColumnIndex("extra"));
                        mTData.extra1 = cursor.getLong(cursor.getColumnIndex("extra1"));
                        mTData.extra2 = cursor.getLong(cursor.getColumnIndex("extra2"));
                        mTData.extra3 = cursor.getLong(cursor.getColumnIndex("extra3"));
                        mTData.extra4 = cursor.getLong(cursor.getColumnIndex("extra4"));
                        mTData.extra5 = cursor.getLong(cursor.getColumnIndex("extra5"));
                        mTData.extra6 = cursor.getLong(cursor.getColumnIndex("extra6"));
                        if(StringUtil.isNotEmpty(attr)) {
                            mTData.attr = JSON.parseObject(attr);
                        }
                        if(StringUtil.isNotEmpty(data)) {
                            mTData.data = JSON.parseObject(data);
                        }
                        return mTData;
                    }
                }, "select * from t_data where type=" + type, null);
        return list;
    }

    /**
     * 获取数据列表
     * @param type
     * @param guid
     * @param extra1
     * @param extra2
     * @param extra3
     * @param extra4
     * @param extra5
     * @param extra6
     * @param order
     * @param pageNum
     * @param pageSize
     * @return
     */
    public List<TData> getDataListByTypeAndPage(int type, String guid, long extra1, long extra2, long extra3, long extra4, long extra5, long extra6, String order, int pageNum, int pageSize) {
        // pageNum is 1-based: pageNum 3 with pageSize 20 gives offset 40, so rows 41 to 60 of the
        // ordered result are returned.
        int fromIndex = (pageNum - 1) * pageSize;
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<String>();
        // Each clause ends with a space so the next one can be appended directly; all values go in
        // as bound string arguments in the same order as their placeholders.
        sb.append("select * from t_data where type=? ");
        args.add(String.valueOf(type));
        // Example: type 5, guid "", extra1 7 and the other extras -1 builds "select * from t_data
        // where type=? and extra1=? order by _id desc limit ? , ? " with arguments 5, 7, 0, 20 for
        // page 1 of size 20.
        if(StringUtil.isNotEmpty(guid)) {
            sb.append("and guid=? ");
            args.add(guid);
        }
        if(extra1 != -1) {
            sb.append("and extra1=? ");
            args.add(String.valueOf(extra1));
        }
        if(extra2 != -1) {
            sb.append("and extra2=? ");
            args.add(String.valueOf(extra2));
        }
        if(extra3 != -1) {
            sb.append("and extra3=? ");
            args.add(String.valueOf(extra3));
        }
        if(extra4 != -1) {
            sb.append("and extra4=? ");
            args.add(String.valueOf(extra4));
        }
        if(extra5 != -1) {
            sb.append("and extra5=? ");
            args.add(String.valueOf(extra5));
        }
        if(extra6 != -1) {
            sb.append("and extra6=? ");
            args.add(String.valueOf(extra6));
        }
        // A caller-supplied order is appended as raw SQL, so it must contain the whole "order by
        // ..." clause itself; by default the newest _id comes first.
        if(StringUtil.isNotEmpty(order)) {
            sb.append(order);
        } else {
            sb.append("order by _id desc");
        }
        // In SQLite's "LIMIT a, b" form the first value is the offset and the second the row
        // count, so fromIndex must be added before pageSize.
        sb.append(" limit ? , ? ");
        args.add(String.valueOf(fromIndex));
        args.add(String.valueOf(pageSize));
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        List<TData> list = st.queryForList(new SQLiteTemplate.RowMapper<TData>() {
                    // Same row mapping as getDataList; empty attr or data text leaves the field
                    // null rather than an empty object.
                    public TData mapRow(Cursor cursor, int index) {
                        TData mTData = new TData();
                        mTData._id = cursor.getLong(cursor.getColumnIndex("_id"));
                        mTData.type = cursor.getInt(cursor.getColumnIndex("type"));
                        mTData.guid = cursor.getString(cursor.getColumnIndex("guid"));
                        String attr = cursor.getString(cursor.getColumnIndex("attr"));
                        String data = cursor.getString(cursor.getColumnIndex("data"));
                        mTData.extra = cursor.getString(cursor.getColumnIndex("extra"));
                        mTData.extra1 = cursor.getLong(cursor.getColumnIndex("extra1"));
                        mTData.extra2 = cursor.getLong(cursor.getColumnIndex("extra2"));
                        mTData.extra3 = cursor.getLong(cursor.getColumnIndex("extra3"));
                        mTData.extra4 = cursor.getLong(cursor.getColumnIndex("extra4"));
                        mTData.extra5 = cursor.getLong(cursor.getColumnIndex("extra5"));
                        mTData.extra6 = cursor.getLong(cursor.getColumnIndex("extra6"));
                        if(StringUtil.isNotEmpty(attr)) {
                            mTData.attr = JSON.parseObject(attr);
                        }
                        if(StringUtil.isNotEmpty(data)) {
                            mTData.data = JSON.parseObject(data);
                        }
                        return mTData;
                    }
                }, sb.toString(), args.toArray(new String[args.size()]));
        return list;
    }

    /**
     * 获取 t_data
     * @param id
     * @return
     */
    public TData getDataById(String id) {
        // id is bound as a string parameter against _id; the single-row result and the case of no
        // match are handled by queryForObject.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        return st.queryForObject(new SQLiteTemplate.RowMapper<TData>() {
            public TData mapRow(Cursor cursor, int index) {
                TData mTData = new TData();
                mTData._id = cursor.getLong(cursor.getColumnIndex("_id"));
                mTData.type = cursor.getInt(cursor.getColumnIndex("type"));
                mTData.guid = cursor.getString(cursor.getColumnIndex("guid"));
                String attr = cursor.getString(cursor.getColumnIndex("attr"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                mTData.extra = cursor.getString(cursor.getColumnIndex("extra"));
                mTData.extra1 = cursor.getLong(cursor.getColumnIndex("extra1"));
                mTData.extra2 = cursor.getLong(cursor.getColumnIndex("extra2"));
                mTData.extra3 = cursor.getLong(cursor.getColumnIndex("extra3"));
                mTData.extra4 = cursor.getLong(cursor.getColumnIndex("extra4"));
                mTData.extra5 = cursor.getLong(cursor.getColumnIndex("extra5"));
                mTData.extra6 = cursor.getLong(cursor.getColumnIndex("extra6"));
                if(StringUtil.isNotEmpty(attr)) {
                    mTData.attr = JSON.parseObject(attr);
                }
                if(StringUtil.isNotEmpty(data)) {
                    mTData.data = JSON.parseObject(data);
                }
                return mTData;
            }
        }, "select * from t_data where _id=?", new String[] {
                id
        });
    }


    /**
     * 获取 t_data
     * @param guid
     * @return
     */
    public TData getDataByGuid(String guid) {
        // Matches guid across every type, so if the same guid is stored under several types more
        // than one row can match and queryForObject decides which is returned.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        return st.queryForObject(new SQLiteTemplate.RowMapper<TData>() {
            public TData mapRow(Cursor cursor, int index) {
                TData mTData = new TData();
                mTData._id = cursor.getLong(cursor.getColumnIndex("_id"));
                mTData.type = cursor.getInt(cursor.getColumnIndex("type"));
                mTData.guid = cursor.getString(cursor.getColumnIndex("guid"));
                String attr = cursor.getString(cursor.getColumnIndex("attr"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                mTData.extra = cursor.getString(cursor.getColumnIndex("extra"));
                mTData.extra1 = cursor.getLong(cursor.getColumnIndex("extra1"));
                mTData.extra2 = cursor.getLong(cursor.getColumnIndex("extra2"));
                mTData.extra3 = cursor.getLong(cursor.getColumnIndex("extra3"));
                mTData.extra4 = cursor.getLong(cursor.getColumnIndex("extra4"));
                mTData.extra5 = cursor.getLong(cursor.getColumnIndex("extra5"));
                mTData.extra6 = cursor.getLong(cursor.getColumnIndex("extra6"));
                if(StringUtil.isNotEmpty(attr)) {
                    mTData.attr = JSON.parseObject(attr);
                }
                if(StringUtil.isNotEmpty(data)) {
                    mTData.data = JSON.parseObject(data);
                }
                return mTData;
            }
        }, "select * from t_data where guid=?", new String[] {
                guid
        });
    }

    /**
     * 获取 t_data
     * @param type
     * @param guid
     * @return
     */
    public TData getDataByGuid(int type, String guid) {
        // Narrows the guid lookup to one type; type is converted to text for binding.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        return st.queryForObject(new SQLiteTemplate.RowMapper<TData>() {
            public TData mapRow(Cursor cursor, int index) {
                TData mTData = new TData();
                mTData._id = cursor.getLong(cursor.getColumnIndex("_id"));
                mTData.type = cursor.getInt(cursor.getColumnIndex("type"));
                mTData.guid = cursor.getString(cursor.getColumnIndex("guid"));
                String attr = cursor.getString(cursor.getColumnIndex("attr"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                mTData.extra = cursor.getString(cursor.getColumnIndex("extra"));
                mTData.extra1 = cursor.getLong(cursor.getColumnIndex("extra1"));
                mTData.extra2 = cursor.getLong(cursor.getColumnIndex("extra2"));
                mTData.extra3 = cursor.getLong(cursor.getColumnIndex("extra3"));
                mTData.extra4 = cursor.getLong(cursor.getColumnIndex("extra4"));
                mTData.extra5 = cursor.getLong(cursor.getColumnIndex("extra5"));
                mTData.extra6 = cursor.getLong(cursor.getColumnIndex("extra6"));
                if(StringUtil.isNotEmpty(attr)) {
                    mTData.attr = JSON.parseObject(attr);
                }
                if(StringUtil.isNotEmpty(data)) {
                    mTData.data = JSON.parseObject(data);
                }
                return mTData;
            }
        }, "select * from t_data where type=? and guid=?", new String[] {
                type + "", guid
        });
    }

    /**
     * 获取 t_data 数量
     * @param type
     * @return
     */
    public int getDataCountByType(int type) {
        // Selects only _id and lets getCount count the rows the query returns.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        return st.getCount("select _id from t_data where type=?", new String[] {
                type + ""
        });
    }
    /**
     * 获取 t_data 数量
     * @param guid
     * @return
     */
    public int getDataCountByGuid(String guid) {
        // Counts rows with this guid across all types.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        return st.getCount("select _id from t_data where guid=?", new String[] {
                guid
        });
    }
    /**
     * 获取 t_data 数量
     * @param type
     * @param guid
     * @return
     */
    public int getDataCountByTypeGuid(int type, String guid) {
        // Counts the rows that a type-and-guid update or delete would touch.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        return st.getCount("select _id from t_data where type=? and guid=?", new String[] {
                type + "", guid
        });
    }
    
    /**
     * 获取 t_data 数量
     * @param type
     * @param guid
     * @param extra4
     * @return
     */
    public int getDataCountByTypeGuid(int type, String guid, long extra4) {
        // Adds an exact extra4 match to the type and guid filter, the same condition used by
        // delByTypeGuid(int, String, long).
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        return st.getCount("select _id from t_data where type=? and guid=?  and extra4=?", new String[] {
                type + "", guid, extra4 + ""
        });
    }
    
    /**
     * 根据type 和 guid 更新数据
     * @param type
     * @param guid
     * @param attr
     * @param data
     * @param extra
     * @param extra1
     * @param extra2
     * @param extra3
     * @param extra4
     * @param extra5
     * @param extra6
     * @return
     */
    public int updateDataByTypeGuid(int type,String guid,Map<String, Object> attr,Object data,String extra,long extra1,long extra2,long extra3,long extra4,long extra5,long extra6) {
        // Partial update of every row with this type and guid: only supplied values are written,
        // with null attr, data or extra and -1 extras left unchanged.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        ContentValues values = new ContentValues();
        if(attr != null) {
            values.put("attr", JSON.toJSONString(attr));
        } 
        if(data != null){
            values.put("data", JSON.toJSONString(data));
        }
        if(extra != null) {
            values.put("extra", extra);
        }
        if(extra1 != -1) {
            values.put("extra1", extra1);
        }
        if(extra2 != -1) {
            values.put("extra2", extra2);
        }
        if(extra3 != -1) {
            values.put("extra3", extra3);
        }
        if(extra4 != -1) {
            values.put("extra4", extra4);
        }
        if(extra5 != -1) {
            values.put("extra5", extra5);
        }
        if(extra6 != -1) {
            values.put("extra6", extra6);
        }
        // Returns what SQLiteTemplate.update reports for the matched rows.
        return st.update("t_data", values, "type=? and guid=?", new String[] {
                type+"",guid
        });
    }

    /**
     * 根据type 和 guid 更新数据
     * @param type
     * @param guid
     * @param attr
     * @param data
     * @param extra
     * @param extra1
     * @param extra2
     * @param extra3
     * @param extra4
     * @param extra5
     * @param extra6
     */
    public void updateDataByTypeGuid(int type,String guid,Map<String, Object> attr,Object data,String extra,String extra1,String extra2,String extra3,String extra4,String extra5,String extra6) {
        // Unlike the long-typed overload, attr, data and extra are always written, and null
        // becomes "" so those fields read back as null or empty; the extras are written only when
        // non-empty and are passed as strings.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        ContentValues values = new ContentValues();
        values.put("attr", attr != null ? JSON.toJSONString(attr) : "");
        values.put("data", data != null ? JSON.toJSONString(data) : "");
        values.put("extra", extra == null ? "" : extra);
        if(StringUtil.isNotEmpty(extra1)) {
            values.put("extra1", extra1);
        }
        if(StringUtil.isNotEmpty(extra2)) {
            values.put("extra2", extra2);
        }
        if(StringUtil.isNotEmpty(extra3)) {
            values.put("extra3", extra3);
        }
        if(StringUtil.isNotEmpty(extra4)) {
            values.put("extra4", extra4);
        }
        if(StringUtil.isNotEmpty(extra5)) {
            values.put("extra5", extra5);
        }
        if(StringUtil.isNotEmpty(extra6)) {
            values.put("extra6", extra6);
        }
        // String.valueOf turns a null guid into the text "null", so a null guid matches only rows
        // whose guid is literally that text; the update's result is discarded.
        st.update("t_data", values, "type=? and guid=?", new String[] {
                type + "", String.valueOf(guid)
        });
    }

    
    /**
     * 删除数据
     * @param id
     */
    public void delById(String id) {
        // Deletes by primary key through SQLiteTemplate.deleteById on t_data.
        SQLiteTemplate.getInstance(manager).deleteById("t_data", id);
    }

    /**
     * 删除全部
     */
    public void delAll() {
        // Removes every row of every type.
        SQLiteTemplate.getInstance(manager).execSQL("delete from t_data");
    }
    
    /**
     * 删除全部
     * @param type
     */
    public void delAll(int type) {
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        // Removes every row of one type; type is an int, so only digits and a minus sign enter the
        // SQL text.
        st.execSQL("delete from t_data where type=" + type);
    }
    
    /**
     * 根据guid 删除数据
     * @param type
     * @param guid
     */
    public void delByTypeGuid(int type,String guid) {
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        // sqlEscapeString wraps guid in single quotes and doubles any quote inside it, so the text
        // is compared as a literal; a null guid becomes 'null'.
        st.execSQL("delete from t_data where type=" + type + " and guid=" + DatabaseUtils.sqlEscapeString(String.valueOf(guid)));
    }
    
    /**
     * 根据guid 删除数据
     * @param type
     * @param guid
     * @Param extra4
     */
    public void delByTypeGuid(int type,String guid,long extra4) {
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        // Deletes only the rows with this type, guid and exact extra4, matching the filter of the
        // three-argument count.
        st.execSQL("delete from t_data where type=" + type + " and guid=" + DatabaseUtils.sqlEscapeString(String.valueOf(guid)) + " and extra4=" + extra4);
    }

    /**
     * 根据extra1 删除小于extra1的所有数据
     * @param type
     * @param extra1
     */
    public void delByTypeExtra1(int type, long extra1) {
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        // Strictly less than: with extra1 = 100, rows holding 99 are deleted and rows holding 100
        // remain. Rows whose extra1 is NULL are kept, because a comparison with NULL is never true
        // in SQL.
        st.execSQL("delete from t_data where type=" + type + " and extra1 < " + extra1);
    }

    /**
     * 根据extra2 删除
     * @param type
     * @param extra2
     */
    public void delByTypeExtra2(int type, long extra2) {
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        // Exact match on extra2 within one type; both values are numbers concatenated into the
        // SQL.
        st.execSQL("delete from t_data where type=" + type + " and extra2 = " + extra2);
    }
    /**
     * 根据extra2 删除
     * @param type
     * @param extra2
     * @param extra4
     */
    public void delByTypeExtra2(int type, long extra2,long extra4) {
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        // Adds an exact extra4 match to the type and extra2 delete.
        st.execSQL("delete from t_data where type=" + type + " and extra2 = " + extra2 + " and extra4 = " + extra4);
    }
    /**
     * 根据guid删除
     * @param guid
     */
    public int delByGuid(String guid) {
        // Stays 0 when guid is null or empty, so no delete runs; otherwise deletes across all
        // types and returns what deleteByCondition reports.
        int i = 0;
        if (!StringUtil.isEmpty(guid)) {
            SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
            i = st.deleteByCondition("t_data", "guid=?", new String[] {
                    guid
            });
        }
        return i;
    }

    /**
     * 获取 t_data 数量
     * @param type
     * @return
     */
    public int getDataCount(int type) {
        // Runs the same count as getDataCountByType: rows of the given type, counted by getCount
        // from the selected _id values.
        SQLiteTemplate st = SQLiteTemplate.getInstance(manager);
        return st.getCount("select _id from t_data where type=?", new String[] {
                type + ""
        });
    }
}
