/*
 * Holds the Application passed to init, and derives DEBUG and the display density d from it once.
 * Every other member reads the live Application on each call, so appName and versionName are
 * looked up fresh each time.
 */
package net.velvilia.util.app

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.InputStream

/**
 * 全局的 Application: YetApp.onCreate 里 App.init(this) 之后可用.
 */
object App {
  /**
   * Any accessor used before init throws UninitializedPropertyAccessException.
   */
  private lateinit var app: Application

  /** 可调试的包 (debuggable) */
  @JvmField
  var DEBUG = false

  /** 屏幕密度, dp 乘以它得到 px */
  @JvmField
  var d = 1f

  @JvmStatic
  val debug: Boolean
    get() = DEBUG

  @JvmStatic
  fun init(application: Application) {
    app = application
    // Tests the FLAG_DEBUGGABLE bit of the installed package, so the value follows the build
    // rather than a constant.
    DEBUG = (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    d = application.resources.displayMetrics.density
  }

  @JvmStatic fun get(): Application = app
  @JvmStatic fun g(): Application = app
  @JvmStatic fun getApplication(): Application = app
  @JvmStatic fun context(): Context = app
  @JvmStatic fun getContext(): Context = app
  @JvmStatic fun resources(): Resources = app.resources
  @JvmStatic fun getResources(): Resources = app.resources
  @JvmStatic fun contentResolver(): ContentResolver = app.contentResolver

  @JvmStatic
  fun openStream(uri: Uri): InputStream? = app.contentResolver.openInputStream(uri)

  @JvmStatic
  val appName: String
    get() = app.applicationInfo.loadLabel(app.packageManager).toString()

  /**
   * Returns an empty string when the package has no versionName.
   */
  @JvmStatic
  val versionName: String
    get() = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""

  @JvmStatic
  @Suppress("DEPRECATION")
  fun versionCode(): Int = app.packageManager.getPackageInfo(app.packageName, 0).versionCode

  /** 外部存储上本应用的目录 */
  @JvmStatic
  fun sdAppRoot(): File = File(Environment.getExternalStorageDirectory(), app.packageName)

  /**
   * Rounds to nearest for positive dp: 10 dp at d = 2.75 is 27.5 + 0.5, which gives 28 px.
   */
  @JvmStatic
  fun dp2px(dp: Int): Int = (dp * d + 0.5f).toInt()
}
