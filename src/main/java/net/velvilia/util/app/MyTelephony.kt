/*
 * The nesting gives Java callers MyTelephony.Sms.Inbox.CONTENT_URI; the Uri is parsed once, on
 * first access.
 */
package net.velvilia.util.app

import android.net.Uri

/** 短信内容提供者的地址 (同 android.provider.Telephony) */
object MyTelephony {
  object Sms {
    object Inbox {
      @JvmField
      val CONTENT_URI: Uri = Uri.parse("content://sms/inbox")
    }
  }
}
