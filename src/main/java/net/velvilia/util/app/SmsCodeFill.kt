/*
 * Polls the SMS inbox for messages dated at or after a given time and writes the first 4 to 6
 * digit code found into a TextView. startSearch schedules repeated polls through TaskUtil. Each
 * poll runs queryInboxSince, then findCode on each row's body, and returns false once a code has
 * been written, true otherwise.
 */
package net.velvilia.util.app

import android.widget.TextView
import com.google.gson.JsonArray
import net.velvilia.ext.getString
import net.velvilia.util.RepeatCallback
import net.velvilia.util.TaskUtil
import net.velvilia.util.Util
import net.velvilia.util.database.UriQuery
import net.velvilia.util.database.greaterOrEqual
import java.util.regex.Pattern

object SmsCodeFill {
  private val inboxUri = MyTelephony.Sms.Inbox.CONTENT_URI

  private fun findCode(body: String?) : String? {
    if (body != null) {
      // Greedy and unanchored: the first run of at least four digits wins, capped at six, so "ref
      // 123456789" yields "123456" and "pin 12" yields null.
      val pattern = Pattern.compile("(\\d{4,6})")
      val matcher = pattern.matcher(body)

      if (matcher.find() && matcher.groupCount() >= 1) {
        return matcher.group()
      }
    }

    return null
  }

  /**
   * Returns every inbox row whose date is at or after time, sorted by date, as a JSON array.
   */
  fun queryInboxSince(time: Long) : JsonArray {

    return UriQuery(inboxUri)
      .where(
        greaterOrEqual(
          "date",
          time
        )
      )
      .orderBy("date")
      .toJson()
  } // queryInboxSince

  fun startSearch(tv: TextView, date: Long) {
    TaskUtil.repeat(
      30,
      2000,
      object : RepeatCallback() {
        override fun onRepeat(i: Int, elapsed: Long) : Boolean {

          // Each poll re-reads every message since date, so a message checked on an earlier poll
          // is checked again.
          for (row in queryInboxSince(date)) {
            if (!row.isJsonObject) continue

            val jo = row.asJsonObject
            val code = findCode(jo.getString("body"))
            val codeLength = Util.length(code)

            // The first row holding such a code sets the text and ends this poll.
            if (codeLength in 4..6) {
              tv.text = code

              return false
            }
          } // for

          return true
        } // onRepeat
      }
    )
  } // startSearch
}
