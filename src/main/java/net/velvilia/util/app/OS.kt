/*
 * Exposes device facts read once, when the object first initializes: the SDK level, a few
 * at-least-version flags and whether the manufacturer is HUAWEI. Manufacturer checks go through a
 * case-insensitive substring match against Build.MANUFACTURER.
 */
package net.velvilia.util.app

import android.os.Build
import java.util.Locale

object OS {
  private val serial: String = Build.SERIAL
  /**
   * Computed once at object initialization, so later calls to isManufacturer are needed for any
   * other maker.
   */
  val isHuawei = isManufacturer("HUAWEI")
  private val apiFroyo = Build.VERSION_CODES.FROYO
  private val apiGingerbread = Build.VERSION_CODES.GINGERBREAD
  private val apiEclairMr1 = Build.VERSION_CODES.ECLAIR_MR1
  private val apiIceCreamSandwich = Build.VERSION_CODES.ICE_CREAM_SANDWICH
  private val apiJellyBean = Build.VERSION_CODES.JELLY_BEAN
  private val apiJellyBeanMr1 = Build.VERSION_CODES.JELLY_BEAN_MR1
  private val apiKitKat = Build.VERSION_CODES.KITKAT
  private val apiKitKatWatch = Build.VERSION_CODES.KITKAT_WATCH
  private val apiNougat = Build.VERSION_CODES.N
  val apiMarshmallow = Build.VERSION_CODES.M
  private val apiLollipop = Build.VERSION_CODES.LOLLIPOP
  private val apiLollipopMr1 = Build.VERSION_CODES.LOLLIPOP_MR1
  private val apiJellyBeanMr2 = Build.VERSION_CODES.JELLY_BEAN_MR2
  /**
   * Object properties initialize in declaration order, so sdkVersion must stay above the atLeast
   * flags; declared below them, it would still read 0 there and every flag would be false.
   */
  val sdkVersion = Build.VERSION.SDK_INT
  private val atLeastIceCreamSandwich = sdkVersion >= apiIceCreamSandwich
  private val atLeastKitKat = sdkVersion >= apiKitKat
  val atLeastLollipop = sdkVersion >= apiLollipop
  val atLeastMarshmallow = sdkVersion >= apiMarshmallow
  private val atLeastNougat = sdkVersion >= apiNougat

  private fun containsIgnoreCase(
    haystack: String?,
    needle: String?
  )
    : Boolean {
    // Two nulls count as a match, while exactly one null never matches.
    if (haystack == null || needle == null) {
      return haystack == needle
    }

    val loc = Locale.getDefault()

    // Both sides are lowercased with the default locale, so a manufacturer "Huawei Device Co."
    // contains "HUAWEI".
    return haystack.lowercase(loc).contains(
      needle.lowercase(loc)
    )
  } // containsIgnoreCase

  fun isManufacturer(name: String) : Boolean {

    return containsIgnoreCase(
      android.os.Build.MANUFACTURER,
      name
    )
  } // isManufacturer
}
