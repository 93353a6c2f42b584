/* Stand-in for xUtils' Selector (not served by any registry here): a SELECT on one entity table, only the calls this app makes. */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

public class Selector {

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * Adds "column op value" (ANDed with earlier conditions). A null value with "=" or "!="
     * becomes IS NULL / IS NOT NULL.
     */
    public Selector where(String columnName, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(columnName).append("\" ");
        if (value == null && ("=".equals(op) || "==".equals(op))) {
            where.append("IS NULL");
        } else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
            where.append("IS NOT NULL");
        } else {
            where.append(op).append(' ').append(Table.sqlLiteral(value));
        }
        return this;
    }

    /** Orders by the column, descending when desc is true. */
    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append('"').append(columnName).append(desc ? "\" DESC" : "\" ASC");
        return this;
    }

    /** The SELECT statement, with LIMIT 1 when onlyFirst is set. */
    public String toSql(boolean onlyFirst) throws DbException {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(Table.get(entityType).name).append('"');
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (onlyFirst) {
            sql.append(" LIMIT 1");
        }
        return sql.toString();
    }
}
