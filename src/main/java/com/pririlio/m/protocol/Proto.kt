/*
 * Wraps the bike rental service's HTTP API in one singleton, turning each call into model objects
 * such as BookInfo, OrderInfo, PayInfo and the stored User. Most calls go through requestWithUser,
 * which adds the stored phone and token, and then through request, which builds the URL, sends it
 * with os=android and shows a toast on failure. The three upload methods build their own Http
 * upload instead, so request's status handling does not apply to them. The persisted User is
 * shared state: login creates it, openLock and userInfo fill it, returnBike clears its key fields
 * and logout clears its file.
 */
package com.pririlio.m.protocol

import android.net.Uri
import android.util.Base64
import com.pririlio.m.MsgID
import com.pririlio.m.R
import com.pririlio.m.resString
import net.velvilia.crypt.AES
import net.velvilia.ext.arrayOrNull
import net.velvilia.ext.doubleOrNull
import net.velvilia.ext.forEachJsonObject
import net.velvilia.ext.forEachJsonObjectSafe
import net.velvilia.ext.getDate
import net.velvilia.ext.intOrNull
import net.velvilia.ext.isNotEmpty
import net.velvilia.ext.isNullOrEmpty
import net.velvilia.ext.length
import net.velvilia.ext.longOrNull
import net.velvilia.ext.objectOrNull
import net.velvilia.ext.stringOrNull
import net.velvilia.ext.take
import net.velvilia.net.Http
import net.velvilia.util.BmpUtil
import net.velvilia.util.KUtil
import net.velvilia.util.Msg
import net.velvilia.util.MyDate
import net.velvilia.util.Progress
import net.velvilia.util.ToastUtil
import net.velvilia.util.fireMsg
import net.velvilia.util.imgloader.FileDownloader
import net.velvilia.util.log.logDebug
import net.velvilia.util.log.logInfo
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

object Proto {

    /**
     * Read once when the object is first used, so changing the system property afterwards does not
     * change this value or the URLs built from it.
     */
    private val baseUrl = System.getProperty("rental.baseUrl", "https://www.rental-service.example")

    val shareUrl = "$baseUrl/bikeser/help/share/"
    val userHelpUrl = "$baseUrl/bikeser/help/user.html"
    val helpUrl = "$baseUrl/bikeser/help/help.html"
    val versionUrl = "$baseUrl/bikeser/mob/andr/ver.txt"
    val pointsUrl = "$baseUrl/help/points.html"

    /**
     * Every non-upload call funnels through here; callers still check isSuccess themselves,
     * because a failure is only reported by toast and the Result is returned either way.
     */
    private fun request(api: String, vararg params: Pair<String, String>): Result {
        logDebug("req: ", api)
        val url = buildUrl(api)
        val resp = Http(url).withParams(*params).field("os", "android").build().execute()
        logInfo("Response: ", api)

        // The alipay reply is not parsed as JSON: the sign string is cut out of the raw body and
        // wrapped in a JSON object. That object gets status 1000 whenever a body exists, and stays
        // empty when there is none.
        val result = if (api == "alipay") {
            val js = JSONObject()
            resp.body?.apply {
                val str = String(this)
                logDebug(str)
                js.put("signStr", extractSignStr(str) ?: "")
                js.put("status", 1000)
            }
            Result(js)
        } else {
            Result(resp.json)
        }

        // The order of the branches matters: status 1001 always logs out, whatever the api. Status
        // 9100 counts as a version message only for "erom", an empty result means a network error,
        // and anything else shows the server's msg or a generic error.
        if (!result.isSuccess()) {
            if (result.status == 1001) {
                KUtil.toast("请重新登录")
                logout()
            } else if (api == "erom" && result.status == 9100) {
                ToastUtil.show(resString(R.string.latest_version))
            } else if (result.isEmpty()) {
                ToastUtil.show(resString(R.string.network_error))
            } else {
                ToastUtil.show(result.msg ?: resString(R.string.request_error))
            }
        }
        return result
    }

    /**
     * Returns Result(null) and fires notLogin without any network traffic when no logged-in user
     * exists. Otherwise tel, appcode and rom=Android go ahead of the caller's params.
     */
    private fun requestWithUser(api: String, vararg params: Pair<String, String>): Result {
        val user = User.getLoggedInUser()
        if (user == null) {
            ToastUtil.show(resString(R.string.not_login))
            fireMsg(MsgID.notLogin)
            return Result(null)
        }
        return request(
                api,
                "tel" to user.tel,
                "appcode" to user.token,
                "rom" to "Android",
                *params
        )
    }

    /**
     * Adds a trailing slash only when missing, so "login" and "login/" both give
     * "$baseUrl/bikeser/login/". api must be non-empty, since last() throws on an empty string.
     */
    private fun buildUrl(api: String): String {
        return if (api.last() != '/') {
            "$baseUrl/bikeser/$api/"
        } else {
            "$baseUrl/bikeser/$api"
        }
    }

    /**
     * Spaces are turned back into '+' before Base64 decoding, because '+' is a Base64 character
     * and a space is not. The key comes from take(token, 16), and a missing token or a null from
     * take makes the whole result null.
     */
    private fun decryptAes(data: String): String? {
        val src = data.replace(' ', '+')
        val token = take(getToken() ?: return null, 16) ?: return null
        val aesdata = Base64.decode(src, Base64.DEFAULT)
        return String(AES.create().decrypt(token.toByteArray(), aesdata))
    }

    /**
     * Expects a body of the form {"signStr":"VALUE"}. The 12-character prefix is skipped and the
     * trailing quote and brace are dropped, so a 40-character body yields characters 12 to 37, a
     * 26-character value. Bodies of 32 characters or fewer give null.
     */
    private fun extractSignStr(str: String): String? {
        val prefix = "{\"signStr\":\""
        if (!str.startsWith(prefix) || str.length <= 32) {
            return null
        }
        return str.substring(prefix.length, str.length - 2)
    }

    /**
     * Returns 0 when the request fails or feesdate is missing.
     */
    fun queryLockFeesDate(mac: String, orderNO: String, lng: Double, lat: Double): Long {
        var feesDate = 0L
        val result = requestWithUser(
                "getopenlockstatus",
                "swiftnumber" to orderNO,
                "lockmac" to mac,
                "location" to "$lng,$lat"
        )
        if (result.isSuccess()) {
            // On success this issues a second request, which also saves the current OrderInfo as a
            // side effect.
            getOpenLockTaskStatus()
            feesDate = result.json?.getDate("feesdate") ?: 0L
        }
        return feesDate
    }

    /**
     * Returns null on any failure or when the reply has no "result" object; booking=false sends
     * state "off".
     */
    fun lockBooking(qrcode: String, booking: Boolean): BookInfo? {
        val state = if (booking) "on" else "off"
        val result = requestWithUser(
                "lockbooking",
                "barcode" to qrcode,
                "state" to state
        )
        if (!result.isSuccess()) {
            return null
        }
        val result_js = result.json?.objectOrNull("result") ?: return null

        val info = BookInfo()
        info.startTime = result_js.getDate("starttime")
        info.endTime = result_js.longOrNull("endtime") ?: 0L
        info.remark = result_js.stringOrNull("barcode") ?: ""
        info.balance = result_js.doubleOrNull("lng") ?: 0.0
        info.price = result_js.doubleOrNull("lat") ?: 0.0
        // paid is true only when the returned state is exactly "on".
        info.paid = "on" == result_js.stringOrNull("state")

        return info
    }

    /**
     * On status 8901 it shows the server msg, or a fixed fallback text, before returning null like
     * every other failure.
     */
    fun returnBike(orderNO: String, lng: Double, lat: Double): OrderInfo? {
        val result = requestWithUser(
                "returnedlock",
                "swiftnumber" to orderNO,
                "location" to "$lng,$lat"
        )
        if (!result.isSuccess()) {
            if (result.status == 8901) {
                KUtil.toast(result.msg ?: "已归还")
            }
            return null
        }

        val orderJson = result.json ?: return null

        val orderInfo = OrderInfo()
        val user = User.loadUser()
        orderInfo.tel = user?.tel ?: ""
        orderInfo.startTime = orderJson.getDate("feesdate")
        orderInfo.money = orderJson.doubleOrNull("money") ?: 0.0
        orderInfo.orderNO = orderJson.stringOrNull("swiftnumber") ?: ""
        orderInfo.status = orderJson.stringOrNull("taskstatus") ?: ""
        // The order is saved before the user's key fields are cleared, so a stored record of the
        // returned order always exists once key_delete runs.
        orderInfo.save()

        // clear key info
        val loggedInUser = User.getLoggedInUser()
        loggedInUser?.key_delete()
        loggedInUser?.save()
        return orderInfo
    }

    /**
     * isCost selects "cost", otherwise "deposit"; money is sent as its integer string, for example
     * 5 becomes "5".
     */
    fun wechatPay(money: Int, isCost: Boolean): PayInfo? {
        val state = if (isCost) "cost" else "deposit"
        val result = requestWithUser(
                "wechatpay",
                "state" to state,
                "money" to money.toString()
        )
        if (!result.isSuccess()) {
            return null
        }
        val js = result.json?.objectOrNull("result") ?: return null

        val payInfo = PayInfo()
        payInfo.appid = js.optString("appid") ?: return null
        payInfo.noncestr = js.optString("noncestr") ?: return null
        payInfo.pkg = js.optString("package") ?: return null
        payInfo.partnerid = js.optString("partnerid") ?: return null
        payInfo.prepayid = js.optString("prepayid") ?: return null
        payInfo.timestamp = js.optString("timestamp") ?: return null
        payInfo.sign = js.optString("sign") ?: return null
        logDebug(payInfo.toString())
        return payInfo
    }

    /**
     * 上传头像
     */
    fun uploadPortrait(file: Uri): Result {
        // Uses loadUser rather than requestWithUser, so a stored but not-logged-in user gets the
        // notLogin toast and message, while a missing user returns silently.
        val user = User.loadUser()
        if (user == null) {
            return Result(null)
        }
        if (!user.logined) {
            ToastUtil.show(resString(R.string.not_login))
            fireMsg(MsgID.notLogin)
            return Result(null)
        }
        val tel = user.tel
        val appcode = user.token

        val url = "${buildUrl("portraitupload")}/index.php"
        val http = Http(url).field("os", "android")
        http.field("tel", tel).field("appcode", appcode)
        http.addFile("fileData", file).fileName("fileData", "$tel.jpg").mimeType("fileData", "image/jpeg")

        val resp = http.upload()
        logInfo("Response: ", resp.text)
        val result = Result(resp.json)
        if (!result.isSuccess()) {
            if (result.isEmpty()) {
                ToastUtil.show(resString(R.string.network_error))
            } else {
                ToastUtil.show(result.msg ?: resString(R.string.request_error))
            }
        } else {
            // After a successful upload it re-downloads the portrait from the portraitUrl already
            // stored in the loaded user; the user record itself is not refreshed here.
            FileDownloader.download(user.portraitUrl)
        }
        return result
    }

    /**
     * Both bounds are sent as MyDate.formatDateTime strings; an empty list is returned on failure
     * or when "result" is absent.
     */
    fun queryOrders(start: Long, end: Long): ArrayList<OrderItem> {
        val ret = ArrayList<OrderItem>(32)
        val result = requestWithUser(
                "getlockorderhistory",
                "startdate" to MyDate(start).formatDateTime(),
                "enddate" to MyDate(end).formatDateTime()
        )
        if (result.isSuccess()) {
            result.optJSONArray("result")?.forEachJsonObjectSafe {
                val item = OrderItem()
                item.date = it.getDate("usedate")
                item.minutes = it.intOrNull("minute") ?: 0
                item.money = it.doubleOrNull("money") ?: 0.0
                ret.add(item)
            }
        }
        return ret
    }

    /**
     * Fields missing from an entry fall back to "" or 0.0, so a bike with absent coordinates is
     * placed at 0,0 rather than skipped.
     */
    fun findBikes(lng: Double, lat: Double): List<BikePos> {
        val ret = ArrayList<BikePos>(512)
        val result = requestWithUser("searchback", "location" to "$lng,$lat")
        if (result.isSuccess()) {
            result.optJSONArray("result")?.forEachJsonObjectSafe {
                val bikePos = BikePos()
                bikePos.id = it.optString("id") ?: ""
                bikePos.qrcode = it.optString("barcode") ?: ""
                bikePos.lat = it.optDouble("lat", 0.0)
                bikePos.lng = it.optDouble("lng", 0.0)
                bikePos.url = it.optString("url") ?: ""
                ret.add(bikePos)
            }
        }
        return ret
    }

    /**
     * Sent without credentials, because no user exists yet at this point.
     */
    fun sendLoginCode(phone: String): Boolean {
        val result = request("logincode", "tel" to phone)
        return result.isSuccess()
    }

    fun login(phone: String, code: String): Boolean {
        val result = request("login", "tel" to phone, "code" to code)
        if (result.isSuccess()) {
            // A fresh User replaces any stored one. It must be saved before userInfo runs in the
            // background, because userInfo reads the logged-in user back from storage.
            val user = User()
            user.tel = phone
            user.loginTime = System.currentTimeMillis()
            // org.json's getString throws if "appcode" is absent, so a success reply without a
            // token does not reach save.
            user.token = result.json?.getString("appcode") ?: ""
            user.save()

            KUtil.runInBackground { userInfo() }
        }
        return result.isSuccess()
    }

    fun uploadAccidentPhoto(barCode: String, text: String, uri: Uri): Boolean {
        val user = User.loadUser() ?: return false
        if (!user.logined) {
            ToastUtil.show(resString(R.string.not_login))
            fireMsg(MsgID.notLogin)
            return false
        }

        // The image is compressed before upload; only the compressed file is sent, and its size is
        // logged in kilobytes.
        val file = BmpUtil.compress(uri, 518400)
        logDebug("文件大小(K):", file.length() / 1024)

        val tel = user.tel
        val appcode = user.token

        val url = "${buildUrl("accidentupload")}/index.php"
        val http = Http(url).field("os", "android").field("tel", tel).field("appcode", appcode)
                .field("barcode", barCode).field("content", text)

        http.addFile("fileData", file).fileName("fileData", "$barCode.jpg").mimeType("fileData", "image/jpeg")

        val resp = http.upload();
        logInfo("Response: ", resp.text)
        val result = Result(resp.json)
        // Unlike the other uploads, it shows no toast when the reply is not a success.
        return result.isSuccess()
    }

    /**
     * progress is attached to the file part so callers can follow the upload. A missing logged-in
     * user returns false without any message.
     */
    fun uploadReturnPhoto(bid: String, orderNO: String, file: Uri, progress: Progress): Boolean {
        val user = User.getLoggedInUser() ?: return false
        val tel = user.tel
        val appcode = user.token

        val url = buildUrl("returnedlockphotograph")
        val http = Http(url).field("os", "android").field("tel", tel).field("appcode", appcode)
        http.field("swiftnumber", orderNO).field("lockmac", bid)

        http.addFile("fileData", file, progress).fileName("fileData", "$bid.jpg").mimeType("fileData", "image/jpeg")

        val resp = http.upload()
        logInfo("Response: ", resp.text)
        val result = Result(resp.json)
        if (!result.isSuccess()) {
            if (result.isEmpty()) {
                ToastUtil.show(resString(R.string.network_error))
            } else {
                ToastUtil.show(result.msg ?: resString(R.string.request_error))
            }
        }

        return result.isSuccess()
    }

    /**
     * The non-local return inside apply makes the whole function return null for sign strings of
     * 32 characters or fewer, on top of the same check in extractSignStr.
     */
    fun getAlipaySign(money: Int, isCost: Boolean): String? {
        val state = if (isCost) "cost" else "deposit"
        val result = requestWithUser("alipay", "state" to state, "money" to money.toString())

        return result.json?.optString("signStr", null)?.apply {
            logDebug("alipay:   ", this)
            if (length <= 32) {
                return null
            }
        }
    }

    /**
     * Only a lockmac longer than 8 characters is accepted; a shorter or missing value gives null.
     */
    fun getLockMac(barCode: String): String? {
        val result = requestWithUser("getlockmac", "barcode" to barCode)
        if (result.isSuccess()) {
            val mac = result.optString("lockmac")
            if (mac != null && mac.length > 8) {
                return mac
            }
        }
        return null
    }

    /**
     * On success the raw credentials are stored first, then overwritten by their AES-decrypted
     * forms. A failed decryption leaves an empty string, and the user is saved only after both
     * steps.
     */
    fun openLock(bid: String, qrcode: String): Boolean {
        synchronized(bid) {
            val result = requestWithUser("getopenlock", "lockmac" to bid)
            if (!result.isSuccess()) {
                return false
            }

            val user = User.getLoggedInUser() ?: return false
            user.key_qrcode = qrcode
            user.key_time = System.currentTimeMillis()
            user.key_bid = bid
            user.key_pwd = result.optString("blepass") ?: ""
            user.key_aesKey = result.optString("bletokenaes") ?: ""
            user.key_orderNO = result.optString("swiftnumber") ?: ""
            // key_givebackgprs is true only when returnedlock is exactly "gprs".
            user.key_givebackgprs = "gprs" == result.optString("returnedlock")
            user.key_aesKey = decryptAes(user.key_aesKey) ?: ""
            user.key_pwd = decryptAes(user.key_pwd) ?: ""
            user.save()
            return true
        }
    }

    fun registerCid(cid: String): Boolean {
        // requestWithUser already sends rom=Android, and the rom param given here follows it in
        // the list.
        val result = requestWithUser("getuicid", "cid" to cid, "rom" to "android")
        return result.isSuccess()
    }

    fun verifyIdentity(idcard: String, name: String): Boolean {
        val result = requestWithUser("authentication", "idcard" to idcard, "realname" to name)
        // Status 1004 also counts as verified, although request has already shown a toast for it
        // as a failure.
        return result.isSuccess() || result.status == 1004
    }

    /**
     *  0102+mac
     */
    fun macToBleId(mac: String): String {
        // Example: "AA:BB:CC:DD:EE:FF" becomes "0102aabbccddeeff", lower-cased with the default
        // locale.
        return "0102" + mac.replace(":", "").toLowerCase(Locale.getDefault())
    }

    /**
     * The inverse of macToBleId: "0102aabbccddeeff" becomes "AA:BB:CC:DD:EE:FF". Input without the
     * prefix, or with a suffix other than 12 characters, returns "" rather than null.
     */
    fun bleIdToMac(bid: String): String? {
        if (length(bid) <= 8 || !bid.startsWith("0102")) {
            return ""
        }
        val mac = bid.substring(4)
        if (length(mac) != 12) {
            return ""
        }

        var ret = ""
        // Takes the 12 hex characters two at a time, six pairs in all, and puts a colon before
        // every pair except the first.
        for (i in 0..5) {
            if (!ret.isNullOrEmpty()) {
                ret += ":"
            }
            ret += mac.substring(2 * i, 2 * i + 2)
        }
        return ret.toUpperCase(Locale.getDefault())
    }

    fun getToken(): String? {
        // Returns null both when no user is stored and when the stored token is empty.
        return User.loadUser()?.token?.takeIf { !it.isNullOrEmpty() }
    }


    fun isLogined(): Boolean {
        val user = User.loadUser()
        return user?.logined ?: false
    }

    /**
     * Also called from request on status 1001; userLogout is dispatched only after the stored user
     * file has been cleared.
     */
    fun logout() {
        logInfo("logout...")
        User.clearFile()
        Msg(MsgID.userLogout).dispatch()
    }

    /**
     * Each call saves the returned order state. A missing field becomes 0 or "" rather than null,
     * so only a failed request yields null.
     */
    fun getOpenLockTaskStatus(): OrderInfo? {
        val result = requestWithUser("getopenlocktaskstatus")
        if (!result.isSuccess()) {
            return null
        }
        val orderInfo = OrderInfo()
        val user = User.loadUser()
        orderInfo.tel = user?.tel ?: ""
        orderInfo.startTime = result.json?.getDate("feesdate") ?: 0L
        orderInfo.money = result.json?.doubleOrNull("money") ?: 0.0
        orderInfo.orderNO = result.json?.stringOrNull("swiftnumber") ?: ""
        orderInfo.status = result.json?.stringOrNull("taskstatus") ?: ""
        orderInfo.save()
        return orderInfo
    }

    /**
     * Needs a logged-in user twice: requestWithUser checks for one before sending, and the user is
     * loaded again afterwards to be updated.
     */
    fun userInfo(): User? {
        val result = requestWithUser("getusermessage")
        if (!result.isSuccess()) {
            return null
        }

        val user = User.getLoggedInUser() ?: return null

        val result_js = result.json?.objectOrNull("result") ?: return null
        val usermessage_js = result_js.objectOrNull("usermessage") ?: return null
        user.deposit = usermessage_js.doubleOrNull("deposit") ?: 0.0
        user.balance = usermessage_js.doubleOrNull("balance") ?: 0.0
        user.portraitUrl = usermessage_js.stringOrNull("portraiturl") ?: ""
        user.state = usermessage_js.intOrNull("userstate") ?: 0
        // authstate is true only when the server sends the string "0".
        user.authstate = "0" == usermessage_js.stringOrNull("authstate")

        // The booking and taskstatus blocks are optional; when either is absent, the user's
        // matching fields keep their earlier values.
        val bookingmessage_js = result_js.objectOrNull("bookingmessage")
        if (bookingmessage_js != null) {
            user.booking = "on" == bookingmessage_js.stringOrNull("booking")
            user.book_barcode = bookingmessage_js.stringOrNull("barcode") ?: ""
            val starttime = bookingmessage_js.stringOrNull("starttime") ?: ""
            // An empty start time leaves book_starttime unchanged, while an unparseable one sets
            // it to 0.
            if (starttime.isNotEmpty()) {
                val st = MyDate.parseDate(starttime)
                user.book_starttime = st?.millis ?: 0L
            }
            user.book_endtime = bookingmessage_js.longOrNull("endtime") ?: 0L
            user.book_lat = bookingmessage_js.doubleOrNull("lat") ?: 0.0
            user.book_lng = bookingmessage_js.doubleOrNull("lng") ?: 0.0
        }

        val taskstatus = result_js.objectOrNull("taskstatus")
        if (taskstatus != null) {
            user.orderid = taskstatus.stringOrNull("swiftnumber") ?: ""
            user.order_money = taskstatus.doubleOrNull("money") ?: 0.0
            // order_active is true only for the task status "beginning".
            user.order_active = ("beginning" == taskstatus.stringOrNull("taskstatus"))
            val feesdate = taskstatus.stringOrNull("feesdate") ?: ""
            // Feesdate strings of 5 characters or fewer are ignored and leave order_starttime
            // unchanged.
            if (feesdate.length > 5) {
                val st = MyDate.parseDate(feesdate)
                user.order_starttime = st?.millis ?: 0L
            }
            user.order_bid = taskstatus.stringOrNull("lockmac") ?: ""
            user.order_returned = taskstatus.stringOrNull("returnedlock") ?: ""
        }

        user.save()

        // The update message is sent on the main thread only after save, so listeners that reload
        // the user see the new values.
        KUtil.runOnMain { Msg(User::class.java).dispatch() }
        return user
    }

    fun payList(): ArrayList<PayLog> {
        val result = requestWithUser("detailsofcharges")
        val ret = ArrayList<PayLog>(32)
        if (result.isSuccess()) {
            // Each entry keeps money as a string, exactly as sent; an empty list is returned on
            // failure.
            result.json?.arrayOrNull("result")?.forEachJsonObject {
                val paylog = PayLog()
                paylog.date = it.getDate("date")
                paylog.source = it.stringOrNull("source") ?: ""
                paylog.type = it.stringOrNull("type") ?: ""
                paylog.money = it.stringOrNull("money") ?: ""
                paylog.order = it.stringOrNull("orders") ?: ""
                ret.add(paylog)
            }
        }
        return ret
    }

    fun refundDeposit(): Boolean {
        val result = requestWithUser("payrefund")
        return result.isSuccess()
    }

    /**
     * Each Triple holds date, status and money in that order, with missing values as ""; an empty
     * list is returned when the request fails.
     */
    fun tuiKuanStatus(): ArrayList<Triple<String, String, String>> {
        val ret = ArrayList<Triple<String, String, String>>()

        val result = requestWithUser("payrefundstatus")
        if (!result.isSuccess()) {
            return ret
        }
        result.json?.arrayOrNull("result")?.forEachJsonObject {
            val date = it.stringOrNull("date") ?: ""
            val status = it.stringOrNull("status") ?: ""
            val money = it.stringOrNull("money") ?: ""
            ret.add(Triple(date, status, money))
        }

        return ret
    }
}
