/*
 * Holds the signed-in user's account, booking, ride and bluetooth key state, stored as JSON in the
 * user.json document file. The companion object reads and deletes that file, and save writes the
 * current instance back, so changes to a loaded User stay in memory until save runs. Derived
 * properties build MAC addresses from the bike ids through Proto.bleIdToMac and parse the AES key
 * from text. checkState turns the state code and money fields into a yes or no, showing a toast
 * and sometimes opening PayPage.
 */
package com.pririlio.m.protocol

import com.pririlio.m.PayPage
import net.velvilia.ext.isNotEmpty
import net.velvilia.ext.isNullOrEmpty
import net.velvilia.file.AppFile
import net.velvilia.ui.page.BaseFragment
import net.velvilia.util.JsonUtil
import net.velvilia.util.KUtil
import net.velvilia.util.NoProguard
import java.io.File

@NoProguard
class User {
    var token = ""
    var portraitUrl = "" // 可能为空
    var state = 0 // 0: 正常 2000: 未交押金 3000: 余额不足 4000: 未实名认证
    var deposit = 0.0
    var balance = 0.0
    var booking = false // 是否处于预约状态
    var book_starttime = 0L
    var book_endtime = 0L
    var book_barcode = ""
    var book_lat = 0.0
    var book_lng = 0.0
    var orderid = ""  // 行程编号
    var order_active = false // 是否处于行程中
    var order_starttime = 0L
    var order_bid = ""
    var order_money = 0.0 // 行程中的计费金额
    var order_returned = ""
    var loginTime = 0L
    var authstate = false
    var tel = ""
    var lat = 0.0
    var lng = 0.0

    var key_qrcode = ""
    var key_bid = ""
    var key_pwd = ""
    var key_aesKey = ""
    var key_time = 0L         // 启用时间
    var key_orderNO = ""
    var key_givebackgprs = false // 是否已经授权还车
    /**
     * Recomputed on every read from the current key_bid, so it changes as soon as key_bid changes.
     */
    val key_mac: String?
        get() {
            return Proto.bleIdToMac(key_bid)
        }
    /**
     * key_qrcode, key_orderNO and key_time play no part in this check.
     */
    val key_valid: Boolean
        get() {
            return key_bid.isNotEmpty() && key_pwd.isNotEmpty() && key_aesKey.isNotEmpty()
        }
    // 以逗号分隔的 16 个字节
    val key_aesKeyBytes: ByteArray?
        get() {
            if (key_aesKey.isNullOrEmpty()) {
                return null
            } else {
                // Only exactly 16 parts give a key: sixteen numbers joined by commas give 16
                // bytes, while 15 or 17 parts give null; toByte throws on text outside -128..127.
                val sp = key_aesKey.split(',')
                if (sp.size == 16) {
                    val ret = ByteArray(16)
                    for (i in 0..15)
                        ret[i] = sp[i].toByte()
                    return ret
                } else
                    return null
            }
        }
    val order_mac: String?
        get() {
            return Proto.bleIdToMac(order_bid)
        }
    /**
     * Only state 4000 counts as not real-named, so 2000 or 3000 still give true.
     */
    val realNamed: Boolean
        get() {
            return state != 4000
        }
    val logined: Boolean
        get() {
            return token.isNotEmpty()
        }

    companion object {
        val file: File = AppFile.docFile("user.json")

        fun loadUser(): User? {
            return JsonUtil.readJson(file, User::class.java)
        }

        fun clearFile() {
            file.delete()
        }

        /**
         * Returns the stored user only when its token is non-empty, otherwise null.
         */
        fun getLoggedInUser(): User? {
            val u = loadUser()
            return if (u == null) null else if (u.logined) u else null
        }
    }

    /**
     * Clears the key fields in memory only; save must follow for the file to change.
     */
    fun key_delete() {
        key_qrcode = ""
        key_bid = ""
        key_pwd = ""
        key_aesKey = ""
        key_orderNO = ""
        key_givebackgprs = false
        key_time = 0L
    }

    /**
     * The checks run in this order, so 4000 wins over 2000 and the money checks come before state
     * 0 is accepted. Example: state 0, deposit 99.0, balance 50.0 reaches the
     * balance-below-deposit branch, toasts, opens PayPage and returns false.
     */
    fun checkState(page: BaseFragment): Boolean {
        if (state == 4000) {
            KUtil.toast("未实名认证")
            return false
        } else if (state == 2000) {
            KUtil.toast("未交押金")
            return false
        } else if (state == 3000 || balance < 0) {
            KUtil.toast("余额不足请充值")
            page.pushPage(PayPage())
            return false
        } else if (balance < deposit) {
            KUtil.toast("余额不足请充值")
            page.pushPage(PayPage())
            return false
        } else if (state == 0) {
            return true
        } else {
            KUtil.toast("未知错误")
            return false
        }
    }

    /**
     * Replaces the whole file with this instance, including any unsaved key or order fields.
     */
    fun save() {
        JsonUtil.writeJson(file, this)
    }

    override fun toString(): String {
        return JsonUtil.toJson(this)
    }

}
