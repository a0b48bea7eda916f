/*
 * Function object that shows the name-too-long toast through the given BleGatt when invoked.
 */
package com.pririlio.m.bleProtocol

import com.pririlio.m.R
import com.pririlio.m.resString

private class RenameTooLong(private val gatt: BleGatt) : () -> Unit {
    override fun invoke() {
        gatt.showToast(resString(R.string.name_too_long2))
    }
}
