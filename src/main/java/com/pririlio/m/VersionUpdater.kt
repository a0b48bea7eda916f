/*
 * Checks the server for a newer app version and offers a download dialog. checkUpdate throttles
 * automatic checks through a persisted XMap and fetches JSON off the main thread. It then hands
 * the JSON to docheck on the main thread, which validates the fields, records the check time,
 * compares versions with App.versionName and shows either a dialog or a toast. Confirming the
 * dialog passes the URL to Util.download, naming the file after the app.
 */
package com.pririlio.m

import android.app.Activity
import com.pririlio.m.protocol.Proto
import net.velvilia.ext.length
import net.velvilia.net.Http
import net.velvilia.ui.dialogs.ConfirmDialog
import net.velvilia.ui.res.Res
import net.velvilia.util.KUtil
import net.velvilia.util.Util
import net.velvilia.util.XMap
import net.velvilia.util.app.App
import org.json.JSONObject

/**
 * 版本更新检测工具
 *
 * 检查服务器版本信息，提示用户更新，支持APK下载
 * 非手动检查时，8小时内最多检查一次
 *
 * 单例对象
 */
object VersionUpdater {
    /**
     * 检查版本更新
     * 如果有新版本，显示更新对话框
     *
     * @param activity 当前Activity
     * @param manual 是否手动检查，true时显示"当前已是最新版本"提示
     */
    fun checkUpdate(activity: Activity, manual: Boolean) {
        val cache = XMap.load("update.check")
        val time = cache.getLong("time", 0)

        // Manual checks always proceed. Automatic checks need 8 * 3600 * 1000 = 28,800,000 ms
        // since the stored time, which defaults to 0, so the first automatic check always runs.
        if (manual || System.currentTimeMillis() - time >= 8 * 3600 * 1000) {   // 8 hours
            KUtil.runInBackground {
                // Check version from server
                val url = Proto.versionUrl
                // The rd argument carries the current time, giving each request a distinct query
                // string.
                val http = Http(url).arg("rd", System.currentTimeMillis()).get()
                val json = http.jsonObject()

                KUtil.runOnMain {
                    if (json != null) {
                        docheck(activity, manual, cache, json)
                    } else {
                        if (manual) {
                            KUtil.toast(resString(R.string.check_update_failed))
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析服务器返回的版本信息，需要时显示更新对话框
     */
    private fun docheck(activity: Activity, manual: Boolean, cache: XMap, json: JSONObject) {
        val lastVersion = json.optString("currentVersion") ?: ""
        val miniVersion = json.optString("miniVersion") ?: "1.0"
        val downloadUrl = json.optString("download_url") ?: ""
        val releaseNote = json.optString("release_note") ?: ""

        if (lastVersion.length() != 0 && downloadUrl.length() != 0) {
            // The time is stored only when both the version and the download URL are present, so a
            // malformed response does not start the 8-hour wait.
            cache.put("time", System.currentTimeMillis())
            cache.save()

            if (isUpdateAvailable(lastVersion)) {
                // Only the title differs between a required update, where miniVersion compares
                // above the installed version, and an optional one.
                val title = if (isMustUpdate(miniVersion)) {
                    resString(R.string.must_update)
                } else {
                    resString(R.string.new_version_found)
                }

                val lastNotifyVersion = cache.getString("currentVersion", null)
                // An automatic check shows the dialog once per server version, which is remembered
                // under currentVersion; a manual check shows it every time.
                if (!Util.equal(lastNotifyVersion, lastVersion) || manual) {
                    cache.put("currentVersion", lastVersion)
                    cache.save()

                    val dlg = object : ConfirmDialog() {
                        override fun onConfirm() {
                            downloadApk(downloadUrl)
                        }
                    }
                    dlg.positiveText = resString(R.string.update);
                    dlg.show(activity, title, releaseNote);
                }
            } else if (manual) {
                KUtil.toast(resString(R.string.is_current_version))
            }
        } else if (manual) {
            KUtil.toast(resString(R.string.server_data_error))
        }
    }

    /**
     * 检查是否有可用更新
     * @param version 服务器版本号
     * @return 是否有新版本
     */
    private fun isUpdateAvailable(version: String): Boolean {
        val current = App.versionName;
        return Util.compare(version, current) > 0
    }

    /**
     * 检查是否需要强制更新
     * @param miniVersion 最低版本要求
     * @return 是否需要强制更新
     */
    private fun isMustUpdate(miniVersion: String): Boolean {
        val current = App.versionName;
        return Util.compare(miniVersion, current) > 0
    }

    /**
     * 下载APK
     * @param download_url APK下载地址
     */
    fun downloadApk(download_url: String) {
        Util.download(Res.getString(R.string.app_name) + ".apk", download_url);
    }
}
