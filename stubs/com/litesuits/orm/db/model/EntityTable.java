/*
 * Stand-in for LiteOrm's table mapping (not served by any registry here): how LiteOrm maps an
 * entity class to a table. The table is @Table's name, else the class name with '.' replaced by
 * '_'; the columns are the non-static, non-final fields (the class's superclasses included), named
 * by @Column or else as the field. Simple values (strings, numbers, booleans, Date, byte[], enums)
 * are stored as such; other Serializable values, and List/Map/Collection fields, as serialized
 * BLOBs. The key is the @PrimaryKey field, else the field "id" (or "_id").
 */
package com.litesuits.orm.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityTable {

    private static final Map<Class<?>, EntityTable> TABLES = new HashMap<>();

    public final String name;
    public final Field key;
    public final boolean autoIncrement;
    /** Column name to field, the key included. */
    public final Map<String, Field> columns;

    private EntityTable(String name, Field key, boolean autoIncrement, Map<String, Field> columns) {
        this.name = name;
        this.key = key;
        this.autoIncrement = autoIncrement;
        this.columns = columns;
    }

    public static synchronized EntityTable get(Class<?> entityType) {
        EntityTable table = TABLES.get(entityType);
        if (table == null) {
            Map<String, Field> columns = new LinkedHashMap<>();
            Field key = null;
            Field namedId = null;
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Fields are left out only for being static, final or synthetic, or for a type
                    // that is neither simple nor serialized. Real LiteOrm also leaves out fields
                    // marked @Ignore; this stub stores them as columns.
                    if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()
                            || !(isSimple(field.getType()) || isSerialized(field.getType()))) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.put(columnName(field), field);
                    if (key == null && field.isAnnotationPresent(PrimaryKey.class)) {
                        key = field;
                    }
                    if (namedId == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        namedId = field;
                    }
                }
            }
            boolean autoIncrement;
            if (key != null) {
                autoIncrement = key.getAnnotation(PrimaryKey.class).value() == PrimaryKey.AssignType.AUTO_INCREMENT;
            } else if (namedId != null) {
                key = namedId;
                Class<?> t = key.getType();
                autoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
            } else {
                throw new IllegalArgumentException("no primary key in " + entityType.getName());
            }
            Table annotation = entityType.getAnnotation(Table.class);
            String name = annotation != null ? annotation.value() : entityType.getName().replace('.', '_');
            table = new EntityTable(name, key, autoIncrement, columns);
            TABLES.put(entityType, table);
        }
        return table;
    }

    public String keyColumn() {
        return columnName(key);
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        boolean first = true;
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append('"').append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
            if (e.getValue() == key) {
                sb.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sb.append(')').toString();
    }

    /** The row of an entity; an auto-increment key that is not set yet (null or 0) is left out. */
    public ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            Field field = e.getValue();
            Object value = get(field, entity);
            if (field == key && autoIncrement && (value == null || ((Number) value).longValue() == 0)) {
                continue;
            }
            put(values, e.getKey(), value);
        }
        return values;
    }

    /** Sets a generated row id into the entity's key field. */
    public void setKey(Object entity, long rowId) {
        Class<?> t = key.getType();
        try {
            if (t == int.class || t == Integer.class) {
                key.set(entity, (int) rowId);
            } else {
                key.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes a new entity from the cursor's current row. */
    public <T> T fromCursor(Class<T> entityType, Cursor cursor) {
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int index = cursor.getColumnIndex(e.getKey());
                Field field = e.getValue();
                if (index >= 0) {
                    Object value = read(field.getType(), cursor, index);
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(entity, value);
                    }
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.value() : field.getName();
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String || value instanceof Character) {
            values.put(key, value.toString());
        } else if (value instanceof Enum) {
            values.put(key, ((Enum<?>) value).name());
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, serialize(value));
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
        } else if (t == byte[].class) {
            return cursor.getBlob(index);
        }
        return deserialize(cursor.getBlob(index));
    }

    private static byte[] serialize(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot store " + value.getClass().getName(), e);
        }
    }

    private static Object deserialize(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isSimple(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Boolean.class || t == Float.class
                || t == Double.class || t == Character.class || t == Date.class || t == byte[].class
                || t.isEnum();
    }

    private static boolean isSerialized(Class<?> t) {
        return Serializable.class.isAssignableFrom(t) || t == List.class || t == Map.class || t == Collection.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (isSimple(t)) {
            return "INTEGER";
        }
        return "BLOB";
    }
}
