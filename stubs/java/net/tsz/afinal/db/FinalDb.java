/* Stand-in for afinal's FinalDb (net.tsz.afinal, not served by any registry): a small object store
 * over Android's SQLite. One table per class (its name with "." as "_"), one TEXT/INTEGER/REAL
 * column per field of a plain type (String, numbers, booleans); an int/long field "id" is the
 * auto-increment key, set on save. Where-clauses are SQL text, or the String[] form (column names
 * and values, joined by AND, values bound as parameters). */
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
    private static final Map<String, FinalDb> instances = new HashMap<>();

    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized FinalDb create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        FinalDb finalDb = instances.get(path);
        if (finalDb == null || !finalDb.db.isOpen()) {
            context.getDatabasePath(dbName).getParentFile().mkdirs();
            finalDb = new FinalDb(SQLiteDatabase.openOrCreateDatabase(path, null));
            instances.put(path, finalDb);
        }
        return finalDb;
    }

    // ------------------------------------------------------------------ writing

    public synchronized boolean save(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        ContentValues values = new ContentValues();
        Field key = null;
        for (Field field : fields(clazz)) {
            Object value = get(field, entity);
            if (isAutoKey(field)) {
                key = field;
                if (value == null || ((Number) value).longValue() == 0) {
                    continue;
                }
            }
            put(values, field.getName(), value);
        }
        long rowId = db.insert(table(clazz), null, values);
        if (rowId == -1) {
            return false;
        }
        // Every save here writes the new row id back into the entity and returns false on a failed
        // insert. In afinal, save returns nothing and leaves the id unset; only saveBindId does
        // that.
        if (key != null) {
            set(key, entity, rowId);
        }
        return true;
    }

    public synchronized void deleteByWhere(Class<?> clazz, String where) {
        checkTable(clazz);
        db.delete(table(clazz), TextUtils.isEmpty(where) ? null : where, null);
    }

    public synchronized void deleteByWhere(Class<?> clazz, String[] columns, String[] values) {
        checkTable(clazz);
        db.delete(table(clazz), where(columns), values);
    }

    // ------------------------------------------------------------------ reading

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String[] columns, String[] values) {
        return query(clazz, where(columns), values, null);
    }

    private synchronized <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
        checkTable(clazz);
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(clazz);
        try (Cursor cursor = db.query(table(clazz), null, TextUtils.isEmpty(where) ? null : where, args,
                null, null, TextUtils.isEmpty(orderBy) ? null : orderBy)) {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column >= 0 && !cursor.isNull(column)) {
                        set(field, entity, read(cursor, column, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
        return list;
    }

    // ------------------------------------------------------------------ mapping

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static String where(String[] columns) {
        StringBuilder where = new StringBuilder();
        for (int i = 0; columns != null && i < columns.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(columns[i]).append("=?");
        }
        return where.toString();
    }

    private void checkTable(Class<?> clazz) {
        String table = table(clazz);
        if (tables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        List<Field> fields = fields(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            if (isAutoKey(field)) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        tables.add(table);
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isAutoKey(Field field) {
        Class<?> type = field.getType();
        // Only a field named id of an int or long type is the key. afinal also accepts an _id
        // field or one marked with its Id annotation, which become plain columns here.
        return "id".equals(field.getName()) && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        } else {
            values.put(name, String.valueOf(value));
        }
    }

    private static Object read(Cursor cursor, int column, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(column);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(column);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(column);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(column);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(column) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(column);
        }
        return cursor.getDouble(column);
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            Class<?> type = field.getType();
            if (value instanceof Long && (type == int.class || type == Integer.class)) {
                value = ((Long) value).intValue();
            }
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
