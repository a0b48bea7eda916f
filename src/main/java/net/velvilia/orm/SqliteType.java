/*
 * Enumerates the SQLite storage classes that decide how a cursor column is read.
 */
package net.velvilia.orm;

/**
 * Sqlite数据类型
 */
public enum SqliteType {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}
