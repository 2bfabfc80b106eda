// Stand-in for xUtils 2.x DbUtils (not served by any registry): stores plain beans in SQLite.
// One table per bean class (full class name, dots replaced by '_'), one column per non-static,
// non-transient field of a simple type (String, primitives and their boxes, byte[]), created on
// first use. An int/long field named "id" is the AUTOINCREMENT primary key; save assigns it back.
// Condition values are bound as selection args.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final String ID = "id";

    private final SQLiteDatabase db;
    private final Set<Class<?>> knownTables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** One shared instance (and open database) per database file. */
    public static synchronized DbUtils create(DaoConfig config) {
        String path = config.context.getDatabasePath(config.dbName).getPath();
        DbUtils utils = INSTANCES.get(path);
        if (utils == null || !utils.db.isOpen()) {
            SQLiteDatabase database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
            // A different version only overwrites the stored number here, whereas xUtils runs the
            // configured upgrade listener or, if none is set, drops every table first.
            if (database.getVersion() != config.dbVersion) {
                database.setVersion(config.dbVersion);
            }
            utils = new DbUtils(database);
            INSTANCES.put(path, utils);
        }
        return utils;
    }

    /** Inserts entity as a new row; its "id" field, if any, receives the generated key. */
    public synchronized void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            ensureTable(type);
            List<Field> fields = columns(type);
            Field idField = idField(fields);
            ContentValues values = toValues(entity, fields, idField);
            String nullColumnHack = idField != null ? ID : fields.get(0).getName();
            long rowId = db.insertOrThrow(quote(tableName(type)), quote(nullColumnHack), values);
            // Here plain save writes the generated key back into the bean, whereas in xUtils plain
            // save leaves the id untouched and saveBindingId does this.
            if (idField != null) {
                Class<?> t = idField.getType();
                if (t == int.class || t == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("save failed: " + e, e);
        }
    }

    /** Writes every column of entity to the row with the same "id". */
    public synchronized void update(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            ensureTable(type);
            List<Field> fields = columns(type);
            Field idField = idField(fields);
            if (idField == null) {
                throw new DbException(type.getName() + " has no id field", null);
            }
            db.update(quote(tableName(type)), toValues(entity, fields, idField), quote(ID) + " = ?",
                    new String[] {String.valueOf(idField.get(entity))});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("update failed: " + e, e);
        }
    }

    /** Deletes the rows of type's table matching where (every row when where is null). */
    public synchronized void delete(Class<?> type, WhereBuilder where) throws DbException {
        try {
            ensureTable(type);
            db.delete(quote(tableName(type)), where == null ? null : where.toSql(),
                    where == null ? null : where.getArgs());
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("delete failed: " + e, e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> type) throws DbException {
        return query(type, null, false);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return query((Class<T>) selector.getEntityType(), selector.getWhere(), false);
    }

    /** The first matching row, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query((Class<T>) selector.getEntityType(), selector.getWhere(), true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> List<T> query(Class<T> type, WhereBuilder where, boolean firstOnly) throws DbException {
        try {
            ensureTable(type);
            List<Field> fields = columns(type);
            String sql = "SELECT * FROM " + quote(tableName(type))
                    + (where == null ? "" : " WHERE " + where.toSql())
                    + (firstOnly ? " LIMIT 1" : "");
            Cursor cursor = db.rawQuery(sql, where == null ? null : where.getArgs());
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                List<T> result = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    T bean = constructor.newInstance();
                    for (Field f : fields) {
                        int index = cursor.getColumnIndex(f.getName());
                        if (index >= 0) {
                            readField(cursor, index, f, bean);
                        }
                    }
                    result.add(bean);
                }
                return result;
            } finally {
                cursor.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("query failed: " + e, e);
        }
    }

    private void ensureTable(Class<?> type) throws DbException {
        if (knownTables.contains(type)) {
            return;
        }
        List<Field> fields = columns(type);
        if (fields.isEmpty()) {
            throw new DbException(type.getName() + " has no storable fields", null);
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type))).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (isId(f)) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        db.execSQL(sql.append(')').toString());
        knownTables.add(type);
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || sqlType(f.getType()) == null || !names.add(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static boolean isId(Field f) {
        Class<?> t = f.getType();
        return ID.equals(f.getName())
                && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    private static Field idField(List<Field> fields) {
        for (Field f : fields) {
            if (isId(f)) {
                return f;
            }
        }
        return null;
    }

    /** SQLite column type for a field type, or null when the type is not stored. */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        // Date, char and other types get no column, so such fields are skipped on every save and
        // load, whereas xUtils maps Date and char through its column converters.
        return null;
    }

    private static ContentValues toValues(Object entity, List<Field> fields, Field skip) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields) {
            if (f == skip) {
                continue;
            }
            String name = quote(f.getName()); // ContentValues keys go into the SQL verbatim
            Object v = f.get(entity);
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof String) {
                values.put(name, (String) v);
            } else if (v instanceof Boolean) {
                values.put(name, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).longValue());
            } else {
                values.put(name, (byte[]) v);
            }
        }
        return values;
    }

    private static void readField(Cursor c, int i, Field f, Object bean) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(bean, null);
            }
            return;
        }
        if (t == String.class) {
            f.set(bean, c.getString(i));
        } else if (t == int.class || t == Integer.class) {
            f.set(bean, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(bean, c.getLong(i));
        } else if (t == short.class || t == Short.class) {
            f.set(bean, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(bean, (byte) c.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(bean, c.getInt(i) != 0);
        } else if (t == double.class || t == Double.class) {
            f.set(bean, c.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            f.set(bean, c.getFloat(i));
        } else {
            f.set(bean, c.getBlob(i));
        }
    }
}
