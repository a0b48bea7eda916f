/*
 * Dialog click listener that dismisses the dialog, whichever button was pressed.
 */
package com.pririlio.m

import android.content.DialogInterface

internal class DismissOnClick :DialogInterface.OnClickListener{

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
