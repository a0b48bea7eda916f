/*
 * Closes the share dialog if one is set, then runs its second action.
 */
package com.pririlio.m

import android.widget.TextView

internal class DismissThenSecond(val share: ShareDialog):(TextView) -> Unit{
    override fun invoke(view: TextView) {
        share.dialog?.dismiss()
        share.onSecondAction()
    }

}
