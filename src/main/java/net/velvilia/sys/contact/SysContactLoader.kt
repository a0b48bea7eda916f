/*
 * Reads every phone-number row from the contacts data table, normalizes each number and builds a
 * SysContact list in cursor order.
 */
package net.velvilia.sys.contact

import android.net.Uri
import android.provider.ContactsContract
import net.velvilia.ext.isNotEmpty
import net.velvilia.util.database.UriQuery
import net.velvilia.util.database.equalTo

private val dataUri: Uri = ContactsContract.Data.CONTENT_URI
private val mimeTypeColumn = ContactsContract.Data.MIMETYPE
private val phoneMimeType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
private val projection = arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)



/**
 * Strips dashes and spaces, then drops a leading +86: "+86 138-0000" becomes "1380000".
 */
private fun normalizePhone(phone: String?): String? = phone?.replace("-", "")?.replace(" ", "")
	.let { p ->  if (p?.startsWith("+86") == true) p.substring(3) else p }



fun loadContacts(): ArrayList<SysContact>
{
	val cursor = UriQuery.of(dataUri, *projection)
		.where(equalTo(mimeTypeColumn, phoneMimeType))
		.query()


	val repo = ArrayList<SysContact>(512)

	while (cursor.moveToNext())
	{
		val name = cursor.getString(0)
		val phone = normalizePhone(cursor.getString(1))
		// Rows whose number is null or empty after normalizing are skipped, while a null name is
		// kept.
		if (phone.isNotEmpty()) {
			val c = SysContact(phone!!, name)
			repo.add(c)
		}
	}
	cursor.close()


	return repo
}
