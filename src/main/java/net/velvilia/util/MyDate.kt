/*
 * Wraps a Calendar set to one instant for field reads, month arithmetic and formatting, and the
 * companion holds the patterns plus the parse, build and format helpers. All instance formatting
 * goes through the companion's format, which makes a new SimpleDateFormat in the default locale on
 * each call. So the locale given to the constructor affects only the Calendar, not the formatted
 * text.
 */
package net.velvilia.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MyDate(millis:Long = System.currentTimeMillis(),locale: Locale = Locale.getDefault()){
  private val calendar = Calendar.getInstance(locale).apply {
    timeInMillis = millis
  }
  val millis:Long get() = calendar.timeInMillis
  fun format(pattern:String):String{
    return MyDate.format(millis,pattern)
  }
  /**
   * Mutates this instance and returns it, so calls chain; Calendar clamps the day, so the 31st
   * plus one month lands on the last day of a shorter month.
   */
  fun addMonths(monthsToAdd:Int):MyDate{
    calendar.add(Calendar.MONTH, monthsToAdd);
    return this
  }
  val year:Int get() = calendar[Calendar.YEAR]
  /**
   * Zero-based as in Calendar: January is 0.
   */
  val month:Int get() = calendar[Calendar.MONTH]
  val dayOfMonth:Int get() = calendar[Calendar.DAY_OF_MONTH]
  val dayOfYear:Int get() = calendar[Calendar.DAY_OF_YEAR]
  fun formatDateTime(): String {
    return format(dateTimePattern)
  }

  fun formatEmpty(): String {
    return format(emptyPattern)
  }
  fun formatDate(): String {
    return format(datePattern)
  }
  /**
   * Compares against the current time on each call: another year gives "yyyy-MM-dd", another day
   * of this year gives "MM-dd", and today gives "HH:mm".
   */
  fun formatSmart():String{
    val now = MyDate()
    if(now.year!=year) return formatDate()
    if(now.dayOfYear!=dayOfYear) return format(monthDayPattern)
    return format(timePattern)
    }
  companion object {
    private var datePattern = "yyyy-MM-dd"
    private val monthDayPattern = "MM-dd"
    private val timePattern = "HH:mm"
    private var dateTimePattern = "yyyy-MM-dd HH:mm:ss"
    private val minutePattern = "yyyy-MM-dd HH:mm"
    private var emptyPattern = ""



    fun getDatePattern(): String {
      return datePattern
    }

    fun parseDate(s:String?): MyDate? {
      // Null or strings under 6 characters give null; the rest must match the full date-time
      // pattern, so a date-only string fails to parse and also yields null.
      return if (s==null||s.length < 6) {
        null
      } else parse(dateTimePattern, s)
    }
    /**
     * Parse errors print a stack trace and return null instead of throwing.
     */
    fun parse(format:String,dateStr:String):MyDate?{
      val format = SimpleDateFormat(format, Locale.getDefault())
      try {
        val date = format.parse(dateStr)
        if(date!=null)return MyDate(date.time)
      } catch (e: Exception) {
        e.printStackTrace()
      }
      return null
    }
    // 把年月日转换为毫秒时间
    fun makeDate(year:Int,month:Int,day:Int):Long{
      val c = Calendar.getInstance(Locale.getDefault())
      // Sets year, zero-based month and day but keeps the current time of day from getInstance.
      c[year, month] = day
      return c.timeInMillis
    }
    fun makeTime(hour:Int,minute:Int,second:Int=0):Long{
      val c = Calendar.getInstance(Locale.getDefault())
      // Year, month and day are set to zero, which the lenient Calendar rolls to a date long
      // before the epoch; milliseconds keep their current value.
      c[0,0,0,hour, minute]=second
      return c.timeInMillis
    }
    fun format(millis:Long,pattern:String):String{
      val date = Date(millis)
      val format = SimpleDateFormat(pattern, Locale.getDefault())
      return format.format(date)
    }

    fun getDateTimePattern(): String {
      return dateTimePattern
    }

    fun getEmptyPattern(): String {
      return emptyPattern
    }
  }
}
