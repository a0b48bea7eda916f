/*
 * Base class for share dialogs, whose subclasses supply the two actions that the dismiss handlers
 * call.
 */
package com.pririlio.m

import android.app.AlertDialog

abstract class ShareDialog() {
    var dialog: AlertDialog ?= null
        private set

    abstract fun onFirstAction()
    abstract fun onSecondAction()
}
