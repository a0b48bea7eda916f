package net.velvilia.util.database

import android.database.Cursor
import android.database.CursorWrapper
import android.database.MatrixCursor

/**
 * 包装可能为 null 的游标: null 时当作没有行的空游标.
 */
class SafeCursor(cursor: Cursor?) : CursorWrapper(cursor ?: MatrixCursor(arrayOf<String>()))
