/*
 * Holds one HTTP response's status, headers, content type and body, which are filled in through
 * setters and read back as bytes, text or JSON. Text and JSON are only produced when the status is
 * in 200..299; otherwise both return null. Text uses the charset named in Content-Type, or the
 * given default, then URL-decodes the result when the content type starts with text/html or
 * withUrlDecode was called. json parses the UTF-8 text and returns null when parsing fails.
 */
package net.velvilia.net

import java.net.URLDecoder
import java.nio.charset.Charset
import net.velvilia.ext.isNotEmpty
import org.json.JSONException
import org.json.JSONObject

class HttpResult {
    var body: ByteArray? = null
    private var statusCode: Int = 0
    private var message: String? = null
    private var contentType: String? = null
    private var errorCode: Int = 0
    private var headers: Map<String, MutableList<String>>? = null
    private var exception: Exception? = null
    /**
     * Once setContentType or withUrlDecode sets this to true, nothing in this class sets it back
     * to false.
     */
    private var urlEncoded: Boolean = false

    /**
     * 使用指定编码解码
     * @param defCharset 默认编码
     * @return 解码后的结果
     */
    fun decodeText(defCharset: Charset): String? {
        return if (!isValid() || body == null) {
            null
        } else {
            // The charset in Content-Type wins; defCharset applies when none or an unknown one is declared.
            val charset = getCharset() ?: defCharset
            var text = String(body!!, charset)
            if (urlEncoded)
                // URL decoding uses defCharset's name, not the Content-Type charset, so with
                // defCharset ISO-8859-1 the percent escapes are read as ISO-8859-1 even when the
                // body was declared UTF-8.
                text = URLDecoder.decode(text, defCharset.name())
            text
        }
    }

    fun setStatusCode(statusCode: Int) {
        this.statusCode = statusCode
    }

    fun setException(exception: Exception?) {
        this.exception = exception
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setHeaders(headers: Map<String, MutableList<String>>?) {
        this.headers = headers
    }

    fun getStatusCode(): Int {
        return this.statusCode
    }

    fun setErrorCode(errorCode: Int) {
        this.errorCode = errorCode
    }

    fun setContentType(contentType: String?) {
        this.contentType = contentType
        if (contentType != null && contentType.startsWith("text/html"))
            urlEncoded = true
    }

    fun getMessage(): String? {
        return message
    }

    fun isSuccess(): Boolean {
        return statusCode in 200..299
    }

    fun isValid(): Boolean {
        return isSuccess()
    }

    fun getCharset(): Charset? {
        if (this.contentType != null) {
            // For text/html; charset="UTF-8" the second part trims to charset="UTF-8", s becomes
            // "UTF-8" with its quotes, and stripping the quotes gives UTF-8.
            val params = contentType!!.split(";".toRegex()).dropLastWhile { it.isEmpty() }
            for (param in params) {
                val p = param.trim{ it <= ' ' }
                if (p.startsWith("charset")) {
                    val s = p.substringAfter('=', "")
                    // A value shorter than two characters, as from a bare charset=, is skipped and
                    // the scan moves on to the next parameter.
                    if (s.length >= 2)
                        // Quotes around the name are dropped; a name Charset.forName does not
                        // recognise yields null, so the default applies.
                        return runCatching { Charset.forName(s.trim('"')) }.getOrNull()
                }
            }
        }
        return null
    }

    /**
     * 执行url解码
     * @return fluent
     */
    fun withUrlDecode(): HttpResult {
        urlEncoded = true
        return this
    }

    /**
     * 将body使用UTF-8编码解码成字符串
     * @return 结果字符串
     */
    val text: String? get() {
        return decodeText(Charsets.UTF_8)
    }

    /**
     * 将body使用UTF-8编码解码成为Json对象
     * @return 结果json对象
     */
    val json: JSONObject? get() {
        if (isValid()) {
            val body = text
            if (body.isNotEmpty())
                try {
                    return JSONObject(body)
                } catch (e: JSONException) {
                    // A parse failure is printed and then falls through to the null return.
                    e.printStackTrace()
                }
        }
        return null
    }

    fun jsonObject(): JSONObject? {
        return json
    }
}
