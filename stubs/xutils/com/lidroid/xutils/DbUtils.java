// Replacement for the xUtils ORM: stores objects of annotated classes in SQLite tables, one row each.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table: @Table's name, else the class name with "_" for "."; columns: every non-static, non-transient field of
 * a storable type (String, numbers, boolean, Date, byte[]) in the class and its superclasses, named by @Column
 * or the field; a field named "id" is the autoincrement primary key. Other fields (e.g. @Finder) are not stored.
 */
public class DbUtils {
    private static final Map<String, DbUtils> OPEN = new HashMap<>();
    private final String path;
    private final SQLiteDatabase db;
    private boolean debug;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(String path, SQLiteDatabase db) {
        this.path = path;
        this.db = db;
    }

    /** The app's default database, "xUtils.db". */
    public static DbUtils create(Context context) {
        return create(context, "xUtils.db", 1, null);
    }

    /** One shared handle per database file until it is closed. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dbUtils = OPEN.get(path);
        if (dbUtils == null) {
            dbUtils = new DbUtils(path, context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            OPEN.put(path, dbUtils);
        }
        int oldVersion = dbUtils.db.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener, a version change here keeps every table, whereas xUtils drops all
            // tables of an existing database when no upgrade listener is set.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            dbUtils.db.setVersion(dbVersion);
        }
        return dbUtils;
    }

    /** Each operation here is a single statement, so there is nothing to group into a transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        // The flag is ignored in this stub, while xUtils wraps its writes in a transaction when it
        // is on.
        return this;
    }

    /** Logs each operation when on. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void createTableIfNotExist(Class<?> type) throws DbException {
        TableInfo table = TableInfo.of(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
        String separator = "";
        if (table.id != null) {
            sql.append("\"").append(table.id.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            separator = ", ";
        }
        for (Field field : table.columns) {
            sql.append(separator).append('"').append(columnName(field)).append("\" ").append(sqlType(field.getType()));
            separator = ", ";
        }
        execute(sql.append(")").toString());
    }

    /** Inserts; an object with a non-zero id replaces the row with that id. A new id is written back. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void save(Object entity) throws DbException {
        insert(entity, SQLiteDatabase.CONFLICT_ABORT);
    }

    /** Writes the named columns (all when none are named) to the row with the object's id. */
    public void update(Object entity, String... columns) throws DbException {
        TableInfo table = TableInfo.of(entity.getClass());
        if (!tableExists(table) || table.id == null) {
            return;
        }
        try {
            ContentValues values = values(table, entity, columns);
            log("update " + table.name + " " + values);
            db.update("\"" + table.name + "\"", values, "\"" + table.id.getName() + "\" = ?",
                    new String[] {String.valueOf(table.id.get(entity))});
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /** The first matching row, or null (also when the table does not exist). */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query(selector, "1");
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    /** The matching rows, or null when the table does not exist. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return findAll(Selector.from(type));
    }

    public void deleteAll(Class<?> type) throws DbException {
        TableInfo table = TableInfo.of(type);
        if (tableExists(table)) {
            execute("DELETE FROM \"" + table.name + "\"");
        }
    }

    /** Closes the database; the next create opens it again. */
    public void close() {
        synchronized (DbUtils.class) {
            if (OPEN.get(path) == this) {
                OPEN.remove(path);
            }
        }
        db.close();
    }

    private void insert(Object entity, int conflict) throws DbException {
        TableInfo table = TableInfo.of(entity.getClass());
        createTableIfNotExist(entity.getClass());
        try {
            ContentValues values = values(table, entity);
            log("insert into " + table.name + " " + values);
            long rowId = db.insertWithOnConflict("\"" + table.name + "\"", null, values, conflict);
            if (rowId == -1) {
                throw new DbException(new IllegalStateException("insert into " + table.name + " failed"));
            }
            if (table.id != null && !values.containsKey(table.id.getName())) {
                if (table.id.getType() == long.class) {
                    table.id.setLong(entity, rowId);
                } else {
                    table.id.setInt(entity, (int) rowId);
                }
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Selector selector, String limit) throws DbException {
        TableInfo table = TableInfo.of(selector.getEntityType());
        if (!tableExists(table)) {
            return null;
        }
        WhereBuilder where = selector.getWhere();
        log("select from " + table.name + (where == null ? "" : " where " + where.getSql()));
        try (Cursor cursor = db.query("\"" + table.name + "\"", null, where == null ? null : where.getSql(),
                where == null ? null : where.getArgs(), null, null, null, limit)) {
            List<T> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T row = (T) table.newInstance();
                if (table.id != null) {
                    read(cursor, cursor.getColumnIndex(table.id.getName()), table.id, row);
                }
                for (Field field : table.columns) {
                    read(cursor, cursor.getColumnIndex(columnName(field)), field, row);
                }
                rows.add(row);
            }
            return rows;
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(TableInfo table) throws DbException {
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
                new String[] {table.name})) {
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void execute(String sql) throws DbException {
        log(sql);
        try {
            db.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d("DbUtils", message);
        }
    }

    /** The object's values by column; the id only when it is set (non-zero). */
    private static ContentValues values(TableInfo table, Object entity, String... only) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        if (table.id != null && ((Number) table.id.get(entity)).longValue() != 0) {
            values.put(table.id.getName(), ((Number) table.id.get(entity)).longValue());
        }
        for (Field field : table.columns) {
            String name = columnName(field);
            if (only.length > 0 && !Arrays.asList(only).contains(name)) {
                continue;
            }
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static void read(Cursor cursor, int index, Field field, Object row) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (index < 0 || cursor.isNull(index)) {
            if (index >= 0 && !type.isPrimitive()) {
                field.set(row, null);
            }
        } else if (type == String.class) {
            field.set(row, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(row, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(row, cursor.getLong(index));
        } else if (type == double.class || type == Double.class) {
            field.set(row, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(row, cursor.getFloat(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(row, cursor.getInt(index) != 0);
        } else if (type == Date.class) {
            field.set(row, new Date(cursor.getLong(index)));
        } else {
            field.set(row, cursor.getBlob(index));
        }
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    /** The SQLite type a field of this Java type is stored as, or null if it is not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : null;
    }

    /** A class's table name, id field and column fields. */
    private static final class TableInfo {
        private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();
        final Class<?> type;
        final String name;
        final Field id;
        final List<Field> columns = new ArrayList<>();

        private TableInfo(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getName().replace('.', '_');
            Field idField = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Fields marked @Finder stay unset on read in this stub, whereas xUtils fills
                    // them with the matching rows of the other table.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Finder.class) || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    // Only a field named id of type int or long becomes the key here, whereas
                    // xUtils also takes a field marked @Id or one named _id.
                    if (idField == null && field.getName().equals("id")
                            && (field.getType() == int.class || field.getType() == long.class)) {
                        idField = field;
                    } else {
                        columns.add(field);
                    }
                }
            }
            id = idField;
        }

        static synchronized TableInfo of(Class<?> type) {
            TableInfo info = CACHE.get(type);
            if (info == null) {
                info = new TableInfo(type);
                CACHE.put(type, info);
            }
            return info;
        }

        Object newInstance() throws ReflectiveOperationException {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
    }
}
