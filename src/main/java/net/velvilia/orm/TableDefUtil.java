package net.velvilia.orm;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;

import net.velvilia.orm.annotation.Column;
import net.velvilia.orm.annotation.Table;
import net.velvilia.util.database.LiteBase;

/**
 * 按 TableInfo 建表; 已有的表补上缺的列, 并建 @Column(indexed) 的索引.
 */
final class TableDefUtil {
    private TableDefUtil() {
    }

    static void checkTable(LiteBase db, TableInfo info) {
        Table table = info.tableClass.getAnnotation(Table.class);
        if (table != null && !table.createIfMissing()) {
            return;
        }
        HashSet<String> existing = new HashSet<>();
        Cursor c = db.rawCursor("PRAGMA table_info(" + quote(info.tableName) + ")");
        try {
            while (c.moveToNext()) existing.add(c.getString(c.getColumnIndexOrThrow("name")));
        } finally {
            c.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(info.tableName)).append(" (");
            boolean first = true;
            for (Map.Entry<Field, String> e : info.fieldToColumn.entrySet()) {
                if (!info.fieldSqliteTypes.containsKey(e.getKey())) continue;
                if (!first) sql.append(", ");
                first = false;
                sql.append(columnDef(info, e.getKey(), e.getValue()));
            }
            db.execSql(sql.append(")").toString());
        } else {
            for (Map.Entry<Field, String> e : info.fieldToColumn.entrySet()) {
                if (!info.fieldSqliteTypes.containsKey(e.getKey()) || existing.contains(e.getValue())) continue;
                db.execSql("ALTER TABLE " + quote(info.tableName) + " ADD COLUMN "
                        + quote(e.getValue()) + " " + info.fieldSqliteTypes.get(e.getKey()).name());
            }
        }
        for (Map.Entry<Field, String> e : info.fieldToColumn.entrySet()) {
            Column col = e.getKey().getAnnotation(Column.class);
            if (col != null && col.indexed()) {
                db.execSql("CREATE INDEX IF NOT EXISTS " + quote("idx_" + info.tableName + "_" + e.getValue())
                        + " ON " + quote(info.tableName) + " (" + quote(e.getValue()) + ")");
            }
        }
    }

    private static String columnDef(TableInfo info, Field field, String column) {
        StringBuilder def = new StringBuilder(quote(column)).append(' ').append(info.fieldSqliteTypes.get(field).name());
        if (field.equals(info.primaryKeyField)) {
            def.append(" PRIMARY KEY");
            if (info.primaryKeyAutoIncrement) def.append(" AUTOINCREMENT");
        } else {
            Column col = field.getAnnotation(Column.class);
            if (col != null && col.unique()) def.append(" UNIQUE");
        }
        return def.toString();
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
