/*
 * Each XMap holds its own in-memory copy of its JSON file, so two loads of the same name don't see
 * each other's edits, and the last save overwrites the whole file.
 */
package net.velvilia.util

import java.io.File
import net.velvilia.util.app.App
import org.json.JSONObject

/**
 * 按名字保存的小键值表: load 读入, put 改内存, save 写回文件 (files/xmap/名字.json).
 */
class XMap private constructor(private val file: File, private val map: JSONObject) {

  fun getLong(key: String, defaultValue: Long): Long = map.optLong(key, defaultValue)

  fun getString(key: String, defaultValue: String?): String? =
    if (map.has(key) && !map.isNull(key)) map.optString(key) else defaultValue

  fun put(key: String, value: Any?): XMap {
    // Null is stored as JSONObject.NULL so the key stays present; getString then treats it as
    // absent and returns defaultValue.
    map.put(key, value ?: JSONObject.NULL)
    return this
  }

  fun save() {
    file.parentFile?.mkdirs()
    file.writeText(map.toString())
  }

  companion object {
    @JvmStatic
    fun load(name: String): XMap {
      val file = File(File(App.get().filesDir, "xmap"), "$name.json")
      // A missing or unparsable file yields an empty map, so the next save replaces the unreadable
      // file.
      val map = try {
        if (file.exists()) JSONObject(file.readText()) else JSONObject()
      } catch (e: Exception) {
        e.printStackTrace()
        JSONObject()
      }
      return XMap(file, map)
    }
  }
}
