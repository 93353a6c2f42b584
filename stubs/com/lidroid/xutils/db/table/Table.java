/*
 * Stand-in for xUtils' table mapping (not served by any registry here): how DbUtils maps an entity
 * class to a table. The table is the name given by @Table, else the class name with '.' replaced by '_'; the columns are the
 * non-static fields of simple types (strings, numbers, booleans, Date, byte[], enums), named as the
 * fields, the class's superclasses included; the id is the field "id" (or "_id"), auto-incremented
 * when it is an int or long.
 */
package com.lidroid.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Table {

    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    public final String name;
    public final Field id;
    /** Every column, the id included. */
    public final List<Field> columns;

    private Table(String name, Field id, List<Field> columns) {
        this.name = name;
        this.id = id;
        this.columns = columns;
    }

    public static synchronized Table get(Class<?> entityType) throws DbException {
        Table table = TABLES.get(entityType);
        if (table == null) {
            List<Field> columns = new ArrayList<>();
            Field id = null;
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Fields are left out only for being static, synthetic or of an unsupported
                    // type, and each column is named exactly as its field. Real xUtils also leaves
                    // out fields marked @Transient and takes a column name from @Column; this stub
                    // stores such fields and ignores any @Column name.
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !isSupported(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                    // The id is found by its name alone. The search starts at the entity class and
                    // moves up through its superclasses, and the first field named "id" or "_id"
                    // wins. Real xUtils first takes a field marked @Id; this stub never looks for
                    // that annotation.
                    if (id == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        id = field;
                    }
                }
            }
            if (id == null) {
                throw new DbException("no id field in " + entityType.getName());
            }
            com.lidroid.xutils.db.annotation.Table named = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
            String name = named == null || named.name().isEmpty() ? entityType.getName().replace('.', '_') : named.name();
            table = new Table(name, id, columns);
            TABLES.put(entityType, table);
        }
        return table;
    }

    public boolean isAutoIncrement() {
        Class<?> t = id.getType();
        // Only the id's type decides this here. Real xUtils also turns auto-increment off for an
        // int or long id marked @NoAutoIncrement; this stub has no such check.
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        sb.append('"').append(id.getName()).append('"');
        // An id that is not auto-incremented is always declared TEXT here, whatever its Java type.
        // Real xUtils declares it with the SQL type of its column, so an INTEGER or REAL id keeps
        // its type there.
        sb.append(isAutoIncrement() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
        for (Field field : columns) {
            if (field != id) {
                sb.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
        }
        return sb.append(')').toString();
    }

    /** The row of an entity; an auto-increment id that is not set yet (null or 0) is left out. */
    public ContentValues toValues(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            Object value = get(field, entity);
            if (field == id && isAutoIncrement() && (value == null || ((Number) value).longValue() == 0)) {
                continue;
            }
            put(values, field.getName(), value);
        }
        return values;
    }

    public Object getId(Object entity) throws DbException {
        return get(id, entity);
    }

    /** Sets a generated row id into the entity's id field. */
    public void setId(Object entity, long rowId) throws DbException {
        Class<?> t = id.getType();
        try {
            if (t == int.class || t == Integer.class) {
                id.set(entity, (int) rowId);
            } else {
                id.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Makes a new entity from the cursor's current row. */
    public <T> T fromCursor(Class<T> entityType, Cursor cursor) throws DbException {
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : columns) {
                int index = cursor.getColumnIndex(field.getName());
                if (index >= 0) {
                    Object value = read(field.getType(), cursor, index);
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(entity, value);
                    }
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /** The literal SQL of a value, as written in a WHERE clause. */
    public static String sqlLiteral(Object value) {
        value = toDbValue(value);
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Number) {
            return value.toString();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    private static void put(ContentValues values, String key, Object value) {
        value = toDbValue(value);
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, (byte[]) value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Class<?> t, Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (t == String.class) {
            return cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? null : s.charAt(0);
        } else if (t == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (t.isEnum()) {
            return Enum.valueOf((Class<Enum>) t, cursor.getString(index));
        }
        return cursor.getBlob(index);
    }

    private static boolean isSupported(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Boolean.class || t == Float.class
                || t == Double.class || t == Character.class || t == Date.class || t == byte[].class
                || t.isEnum();
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }
}
