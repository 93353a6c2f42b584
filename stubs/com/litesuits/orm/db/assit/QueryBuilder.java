/* Stand-in for LiteOrm's QueryBuilder (not served by any registry here): a SELECT on one entity table, only the calls this app makes. */
package com.litesuits.orm.db.assit;

import com.litesuits.orm.db.model.EntityTable;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {

    private final Class<T> queryClass;
    private String where;
    private final List<String> whereArgs = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();
    private String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    /** Sets the WHERE clause, with '?' for each of args, e.g. where("serverId = ?", id). */
    public QueryBuilder<T> where(String where, Object... args) {
        this.where = where;
        whereArgs.clear();
        for (Object arg : args) {
            whereArgs.add(String.valueOf(arg));
        }
        return this;
    }

    /** Adds a descending sort on the column after any earlier ones. */
    public QueryBuilder<T> appendOrderDescBy(String column) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append('"').append(column).append("\" DESC");
        return this;
    }

    /** Returns at most length rows, skipping the first start. */
    public QueryBuilder<T> limit(int start, int length) {
        limit = start + "," + length;
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(EntityTable.get(queryClass).name).append('"');
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[0]);
    }
}
