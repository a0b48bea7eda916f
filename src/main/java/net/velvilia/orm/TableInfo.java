/*
 * Builds by reflection, once per entity class, the mapping between fields and SQLite columns: the
 * table name, column names, each field's storage class, its serializer and the primary key.
 * getTableInfo caches that mapping per class and runs TableDefUtil.checkTable once for each pair
 * of class simple name and database path. loadFromCursor then uses the maps to copy one cursor row
 * into an object. Raw column values are converted through a custom or built-in serializer, or
 * through ValueTypeUtil. The static caches are shared by all callers, and getTableInfo is
 * synchronized to guard them.
 */
package net.velvilia.orm;

import android.database.Cursor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;

import net.velvilia.orm.annotation.Column;
import net.velvilia.orm.annotation.PrimaryKey;
import net.velvilia.orm.annotation.Serializer;
import net.velvilia.orm.annotation.Table;
import net.velvilia.orm.serial.BigDecimalSerializer;
import net.velvilia.orm.serial.CalendarSerializer;
import net.velvilia.orm.serial.FileSerializer;
import net.velvilia.orm.serial.GsonSerializer;
import net.velvilia.orm.serial.JSONArraySerializer;
import net.velvilia.orm.serial.JSONObjectSerializer;
import net.velvilia.orm.serial.SqlDateSerializer;
import net.velvilia.orm.serial.TypeSerializer;
import net.velvilia.orm.serial.UUIDSerializer;
import net.velvilia.orm.serial.UtilDateSerializer;
import net.velvilia.util.database.LiteBase;
import net.velvilia.util.log.xlog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表信息保存
 */
public final class TableInfo {
    /**
     * Holds one TableInfo per class. It is filled only after a constructor succeeds, and nothing
     * in this class removes entries.
     */
    static HashMap<Class<?>, TableInfo> instanceCache = new HashMap<Class<?>, TableInfo>();

    /**
     * Holds keys of the form simple class name, "@", database path. The key is added before
     * checkTable runs, so a check that throws is not repeated for that key.
     */
    static HashSet<String> registeredKeys = new HashSet<String>();
    /**
     * The lookup is by exact field type, so a subclass of a listed type gets no built-in
     * serializer.
     */
    static Map<Class<?>, TypeSerializer> builtinSerializers = new HashMap<Class<?>, TypeSerializer>() {{
        // 对某些常用类特殊处理.
        put(BigDecimal.class, new BigDecimalSerializer());
        put(Calendar.class, new CalendarSerializer());
        put(File.class, new FileSerializer());
        // Date here is the imported java.sql.Date. java.util.Date is registered separately on the
        // next line.
        put(Date.class, new SqlDateSerializer());
        put(java.util.Date.class, new UtilDateSerializer());
        put(UUID.class, new UUIDSerializer());
        put(JsonObject.class, new GsonSerializer());
        put(JsonArray.class, new GsonSerializer());
        put(JSONArray.class, new JSONArraySerializer());
        put(JSONObject.class, new JSONObjectSerializer());
    }};
    Field primaryKeyField;
    /**
     * 主键是否自增.
     */
    boolean primaryKeyAutoIncrement = false;
    String primaryKeyColumn;
    /**
     * Both maps keep field declaration order. If two fields resolve to the same column name, the
     * later one wins in columnToField, but both remain in fieldToColumn.
     */
    Map<Field, String> fieldToColumn = new LinkedHashMap<Field, String>();
    Map<String, Field> columnToField = new LinkedHashMap<String, Field>();
    /**
     * A field with no entry here has no storage class, and loadFromCursor skips it.
     */
    Map<Field, SqliteType> fieldSqliteTypes = new HashMap<Field, SqliteType>();
    Map<Field, TypeSerializer> customSerializers = null;
    LinkedHashSet<Field> fields;
    Class<?> tableClass;
    public String tableName;

    /**
     * Every field must pass through getColumnName before the primary key column is read after the
     * loop, because that call is what records primaryKeyField.
     */
    private TableInfo(Class<?> tableClass) {
        this.tableClass = tableClass;
        tableName = getTableName(tableClass);

        fields = ReflectionUtils.getFields(this.tableClass);
        for (Field field : fields) {
            String columnName = getColumnName(field);
            fieldToColumn.put(field, columnName);
            columnToField.put(columnName, field);

            // The type is looked up by exact class. Enums not found there are stored as TEXT, and
            // a custom serializer later overrides either result with its own sqliteType.
            SqliteType dataType = ValueTypeUtil.sqliteTypes.get(field.getType());
            if (dataType == null && ValueTypeUtil.isSubclassOf(field.getType(), Enum.class)) {
                dataType = SqliteType.TEXT;
            }
            if (dataType != null) {
                fieldSqliteTypes.put(field, dataType);
            }
            // Primitive fields never get a custom serializer, even when annotated, which matches
            // getSerializer skipping primitives.
            if (!field.getType().isPrimitive()) { // 简单类型不使用
                // 检查自定义类型序列化器
                Serializer annotation = field.getAnnotation(Serializer.class);
                if (annotation != null) {
                    Class<? extends TypeSerializer> serializerClass = annotation.serializerClass();
                    try {
                        // newInstance needs an accessible no-argument constructor. Any failure is
                        // rethrown as IllegalStateException, so the TableInfo is never built or
                        // cached.
                        TypeSerializer serializer = serializerClass.newInstance();
                        if (customSerializers == null) {
                            customSerializers = new HashMap<>();
                        }

                        customSerializers.put(field, serializer);
                        fieldSqliteTypes.put(field, serializer.sqliteType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        xlog.logger.error();
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        if (primaryKeyField != null) {
            primaryKeyColumn = fieldToColumn.get(primaryKeyField);
        }
    }

    /**
     * 根据注解获取表名，或者类名
     */
    private static String getTableName(Class<?> tableClass) {

        Table tableAnnotation = tableClass.getAnnotation(Table.class);
        if (tableAnnotation != null) {
            String tableName = tableAnnotation.name();
            // A blank or whitespace-only name falls back to the class simple name. For example,
            // @Table(name=" user ") gives "user".
            if (tableName != null && tableName.trim().length() > 0) {
                return tableName.trim();
            }
        }

        return tableClass.getSimpleName();
    }

    /**
     * The metadata is reused across databases, while the table check is tracked per database path.
     * The same class opened on two databases is therefore checked once on each.
     */
    public static synchronized TableInfo getTableInfo(LiteBase helper, Class<?> clazz) {
        TableInfo tableInfo = instanceCache.get(clazz);
        if (tableInfo == null) {
            tableInfo = new TableInfo(clazz);
            instanceCache.put(clazz, tableInfo);
        }
        // 检查表是否存在
        String dbName = helper.getDatabase().getPath();

        // The key uses the simple name, so two classes with equal simple names on one database
        // share a single check.
        String registeredKey = clazz.getSimpleName() + "@" + dbName;
        if (!registeredKeys.contains(registeredKey)) {
            xlog.logger.debug("", dbName);
            xlog.logger.debug("", clazz.getSimpleName());
            registeredKeys.add(registeredKey);
            TableDefUtil.checkTable(helper, tableInfo);
        }
        return tableInfo;
    }

    /** 同 getTableInfo: 表不在时建表 */
    public static TableInfo findOrCreateTable(LiteBase helper, Class<?> clazz) {
        // Delegates entirely to getTableInfo, which already performs the table check.
        return getTableInfo(helper, clazz);
    }

    /**
     * 从游标的当前行读取各列的值，填充到对象的对应字段
     */
    public static void loadFromCursor(TableInfo tableInfo, Cursor cursor, Object t) {
        // The loop is driven by the cursor's columns, not the class's fields. A column with no
        // mapped field is ignored, and a field with no column in the cursor keeps its current
        // value.
        for (int index = 0; index < cursor.getColumnCount(); index++) {
            String columnName = cursor.getColumnName(index);
            Field field = tableInfo.columnToField.get(columnName);
            if (field == null) {
                continue;
            }
            field.setAccessible(true);
            SqliteType dataType = tableInfo.fieldSqliteTypes.get(field);
            if (dataType == null) {
                continue; // 没有SqliteType配置的字段暂不支持
            }
            Object value = null;
            // A SQL NULL leaves value null, which skips the serializer and goes to convertValue.
            if (!cursor.isNull(index)) { // 值为NULL就不取值了
                // 将DataType转换对应的值
                if (dataType == SqliteType.TEXT) {
                    value = cursor.getString(index);
                } else if (dataType == SqliteType.INTEGER) {
                    // INTEGER columns are read as Long and REAL columns as Double. convertValue or
                    // the serializer must narrow them to the field's type, for example Long 5 into
                    // an int field.
                    value = cursor.getLong(index);
                } else if (dataType == SqliteType.REAL) {
                    value = cursor.getDouble(index);
                } else if (dataType == SqliteType.BLOB) {
                    value = cursor.getBlob(index);
                }
            }

            TypeSerializer serializer = tableInfo.getSerializer(field);
            if (value != null && serializer != null) {
                // A serializer receives only non-null raw values, together with the declared field
                // type.
                value = serializer.fromSql(field.getType(), value);
            } else {
                value = ValueTypeUtil.convertValue(field.getType(), value);// 尝试默认的类型转换
            }

            try {
                // A failed set is printed and swallowed, so the remaining columns are still
                // loaded.
                field.set(t, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getColumnName(Field field) {

        // @PrimaryKey takes precedence over @Column on the same field. A second @PrimaryKey in the
        // class throws IllegalArgumentException, which aborts construction.
        if (field.isAnnotationPresent(PrimaryKey.class)) {
            if (primaryKeyField != null) {
                throw new IllegalArgumentException("主键已经存在");
            }

            PrimaryKey primaryKeyAnnotation = field.getAnnotation(PrimaryKey.class);
            primaryKeyField = field;// 记录主键

            // autoIncrement is honoured only for int, Integer, long and Long. For any other type
            // the flag stays false, without an error.
            if (primaryKeyAnnotation.autoIncrement()) {
                // 判断字段类型能否自增
                Class<?> type = field.getType();
                if (type.equals(Integer.class) || type.equals(int.class) || type.equals(Long.class)
                        || type.equals(long.class)) {
                    primaryKeyAutoIncrement = true;
                }
            }

            String primaryKeyName = primaryKeyAnnotation.name();
            if (primaryKeyName != null && primaryKeyName.trim().length() > 0) {
                return primaryKeyName.trim();
            }
        } else if (field.isAnnotationPresent(Column.class)) {
            String columnName = field.getAnnotation(Column.class).name();
            if (columnName != null && columnName.trim().length() > 0) {
                return columnName.trim();
            }
        }
        // This is reached when no annotation is present or the annotation name is blank, so the
        // field name becomes the column name.
        return field.getName();
    }

    public TypeSerializer getSerializer(Field field) {
        TypeSerializer serializer = null;
        // Returns the field's custom serializer first, then the built-in one for its exact type,
        // otherwise null. Primitive fields always get null.
        if (!field.getType().isPrimitive()) { // 基本类型不查
            // 自定义序列化
            if (customSerializers != null) {
                serializer = customSerializers.get(field);
                if (serializer != null) {
                    return serializer;
                }
            }

            // 内建
            serializer = builtinSerializers.get(field.getType());
        }

        return serializer;
    }

}
