/*
 * Helpers for resource strings and for QR scans; each scan result is reduced to a bike barcode
 * before it reaches the caller's block.
 */
package com.pririlio.m

import android.content.Context
import android.net.Uri

import net.velvilia.ui.res.Res
import net.velvilia.zxing.QR
import net.velvilia.zxing.ScanConfig

fun resString(i: Int): String = Res.getString(i)

fun extractBarcode(s: String): String {
    var barcode = s
    // Links yield their barcode query parameter, or an empty string if it is missing.
    if (s.startsWith("http")) {
        barcode = Uri.parse(s).getQueryParameter("barcode")?:""
    }
    return barcode
}


fun scanBike(context: Context, config: ScanConfig = ScanConfig.defaultConfig(), block: (String) -> Unit) {
    QR.scan(context, config) {
        val barcode = extractBarcode(it)
        block.invoke(barcode)
    }
}
