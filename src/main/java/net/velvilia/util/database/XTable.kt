/*
 * Opens or creates the app-private database xtable.db once, when the companion object is first
 * initialized, and keeps it wrapped in a LiteBase.
 */
package net.velvilia.util.database

import android.content.Context
import net.velvilia.util.app.App

class XTable (){

    companion object {

        private lateinit var liteBase: LiteBase
        init {
            val db = App.context().openOrCreateDatabase("xtable.db", Context.MODE_PRIVATE, null)
            setBase(LiteBase(db))
        }

        private fun setBase(base:LiteBase){
            liteBase=base
        }

    }

}
