/*
 * Stand-in for LiteOrm (not served by any registry here): a small ORM over Android's SQLite, only
 * the calls this app makes. Tables are created on first use of an entity class (see
 * db.model.EntityTable for the mapping).
 */
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.EntityTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LiteOrm {

    private static final String TAG = "LiteOrm";

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<>();
    private boolean debugged;

    private LiteOrm(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (creating the file if needed) the database dbName of the app. */
    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** When on, every statement is logged. */
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /**
     * Inserts the entity, or replaces the row with the same key. A generated key is set back into
     * the entity. Returns the row id, or -1 when it could not be written.
     */
    public long save(Object entity) {
        EntityTable table = table(entity.getClass());
        if (debugged) {
            Log.d(TAG, "save " + table.name + ": " + entity);
        }
        long rowId = database.replace(table.name, null, table.toValues(entity));
        if (rowId != -1 && table.autoIncrement) {
            table.setKey(entity, rowId);
        }
        return rowId;
    }

    /** Every row of the entity's table. */
    public <T> ArrayList<T> query(Class<T> entityType) {
        return query(new QueryBuilder<T>(entityType));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> entityType = builder.getQueryClass();
        EntityTable table = table(entityType);
        String sql = builder.toSql();
        String[] args = builder.getWhereArgs();
        if (debugged) {
            Log.d(TAG, sql + " " + Arrays.toString(args));
        }
        ArrayList<T> result = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                result.add(table.fromCursor(entityType, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The entity's table, created when this database does not have it yet. */
    private EntityTable table(Class<?> entityType) {
        EntityTable table = EntityTable.get(entityType);
        synchronized (createdTables) {
            if (!createdTables.contains(table.name)) {
                String sql = table.createTableSql();
                if (debugged) {
                    Log.d(TAG, sql);
                }
                database.execSQL(sql);
                createdTables.add(table.name);
            }
        }
        return table;
    }
}
