/*
 * Stand-in for xUtils' DbUtils (not served by any registry here): a small ORM over Android's
 * SQLite, only the calls this app makes. Tables are created on first use of an entity class (see
 * db.table.Table for the mapping); opening a database of an older version calls the upgrade
 * listener.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    /** One instance per database file (its name in the app's database directory). */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<>();

    private DbUtils(DaoConfig config) {
        database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        if (oldVersion != config.dbVersion) {
            if (oldVersion != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
            }
            database.setVersion(config.dbVersion);
        }
    }

    public static synchronized DbUtils create(DaoConfig config) {
        String path = config.context.getDatabasePath(config.dbName).getPath();
        DbUtils db = INSTANCES.get(path);
        if (db == null) {
            db = new DbUtils(config);
            INSTANCES.put(path, db);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** The first row the selector finds, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> found = query(selector.getEntityType(), selector.toSql(true));
        return found.isEmpty() ? null : (T) found.get(0);
    }

    /** Every row the selector finds; an empty list when none. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), selector.toSql(false));
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** Inserts the entity; a generated id is set back into it. Returns whether a row was added. */
    public boolean saveBindingId(Object entity) throws DbException {
        return insert(entity, false) != -1;
    }

    /** Inserts the entity; fails when a row with its id exists. */
    public void save(Object entity) throws DbException {
        insert(entity, false);
    }

    public void saveAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, false);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the entity, or replaces the row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, true);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        Table table = table(entity.getClass());
        try {
            database.execSQL("DELETE FROM \"" + table.name + "\" WHERE \"" + table.id.getName() + "\" = "
                    + Table.sqlLiteral(table.getId(entity)));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes every row of the entity's table. */
    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            database.execSQL("DELETE FROM \"" + table(entityType).name + "\"");
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private long insert(Object entity, boolean replace) throws DbException {
        Table table = table(entity.getClass());
        long rowId;
        try {
            if (replace) {
                rowId = database.replaceOrThrow(table.name, null, table.toValues(entity));
            } else {
                rowId = database.insertOrThrow(table.name, null, table.toValues(entity));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        if (rowId != -1 && table.isAutoIncrement()) {
            table.setId(entity, rowId);
        }
        return rowId;
    }

    private List<Object> query(Class<?> entityType, String sql) throws DbException {
        Table table = table(entityType);
        List<Object> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                result.add(table.fromCursor(entityType, cursor));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** The entity's table, created when this database does not have it yet. */
    private Table table(Class<?> entityType) throws DbException {
        Table table = Table.get(entityType);
        synchronized (createdTables) {
            if (!createdTables.contains(table.name)) {
                try {
                    database.execSQL(table.createTableSql());
                } catch (SQLException e) {
                    throw new DbException(e);
                }
                createdTables.add(table.name);
            }
        }
        return table;
    }

    /** Where and how the database is opened. */
    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    /** Called when the database on disk has another version than the configured one. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
