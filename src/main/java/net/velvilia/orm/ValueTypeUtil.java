package net.velvilia.orm;

import android.content.ContentValues;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.velvilia.orm.serial.TypeSerializer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字段类型与 Sqlite 类型、数据库值之间的转换.
 */
final class ValueTypeUtil {
    private ValueTypeUtil() {
    }

    static final Map<Class<?>, SqliteType> sqliteTypes = new HashMap<Class<?>, SqliteType>() {{
        for (Class<?> c : new Class<?>[]{int.class, Integer.class, long.class, Long.class, short.class,
                Short.class, byte.class, Byte.class, boolean.class, Boolean.class,
                Calendar.class, java.util.Date.class, java.sql.Date.class}) {
            put(c, SqliteType.INTEGER);
        }
        for (Class<?> c : new Class<?>[]{float.class, Float.class, double.class, Double.class}) {
            put(c, SqliteType.REAL);
        }
        for (Class<?> c : new Class<?>[]{String.class, char.class, Character.class, BigDecimal.class,
                File.class, UUID.class, JsonObject.class, JsonArray.class, JSONObject.class, JSONArray.class}) {
            put(c, SqliteType.TEXT);
        }
        put(byte[].class, SqliteType.BLOB);
    }};

    static boolean isSubclassOf(Class<?> type, Class<?> superClass) {
        return superClass.isAssignableFrom(type);
    }

    /**
     * 把游标读出的值 (Long, Double, String, byte[] 或 null) 转成字段的类型; 基本类型的 null 为 0/false.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convertValue(Class<?> type, Object value) {
        if (value == null) {
            if (type == boolean.class) return false;
            if (type == char.class) return '\0';
            if (type.isPrimitive()) return convertValue(type, 0L);
            return null;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
            if (type == boolean.class || type == Boolean.class) return n.longValue() != 0;
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == String.class) return n.toString();
        }
        if (value instanceof String) {
            String s = (String) value;
            if ((type == char.class || type == Character.class) && s.length() > 0) return s.charAt(0);
            if (isSubclassOf(type, Enum.class)) return Enum.valueOf((Class<Enum>) type, s);
        }
        return value;
    }

    /**
     * 对象各字段的值, 按列名放入 ContentValues; 自增主键为 0 时不放, 由数据库分配.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static ContentValues toContentValues(TableInfo info, Object obj) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Map.Entry<Field, String> e : info.fieldToColumn.entrySet()) {
            Field field = e.getKey();
            String column = e.getValue();
            if (!info.fieldSqliteTypes.containsKey(field)) continue;
            field.setAccessible(true);
            Object v = field.get(obj);
            if (field.equals(info.primaryKeyField) && info.primaryKeyAutoIncrement
                    && v instanceof Number && ((Number) v).longValue() == 0) {
                continue;
            }
            TypeSerializer serializer = info.getSerializer(field);
            if (v != null && serializer != null) v = serializer.toSql(field.getType(), v);
            if (v == null) cv.putNull(column);
            else if (v instanceof Boolean) cv.put(column, ((Boolean) v) ? 1L : 0L);
            else if (v instanceof Float || v instanceof Double) cv.put(column, ((Number) v).doubleValue());
            else if (v instanceof Number) cv.put(column, ((Number) v).longValue());
            else if (v instanceof byte[]) cv.put(column, (byte[]) v);
            else cv.put(column, v.toString());
        }
        return cv;
    }
}
