/*
 * Stores lock device records in the current Orm, keyed by address. reload copies stored fields
 * from the row with the same address into this object. save writes the row and then dispatches a
 * Msg carrying the address. When no database is open, getCurrentOrm returns null, so reload
 * changes nothing and save skips the write but still dispatches the Msg.
 */
package com.pririlio.m.protocol

import net.velvilia.orm.annotation.Column
import net.velvilia.orm.annotation.PrimaryKey
import net.velvilia.orm.annotation.Table
import net.velvilia.util.Msg
import net.velvilia.util.NoProguard

@Table
@NoProguard
class LockDev {
    @PrimaryKey
    var address: String = ""
    /**
     * Defaults to the creation time, and reload replaces it with the stored value.
     */
    var tm: Long = System.currentTimeMillis()
    @Column(indexed = true)
    var name: String = ""
    var power: Int = 0
    var password: String = ""
    var alarm: Boolean = false
    var autoOpen: Boolean = false
    var isLockOpen: Boolean = false
    var chipType: Int = 0
    var verMajor: Int = 0
    var verMinor: Int = 0
    var sharedBy: String = ""
    var connected: Boolean = false
    var share: Boolean = false

    fun reload(): LockDev {
        val db = LockDev.findByAddress(address)
        if (db != null) {
            tm = db.tm
            name = db.name
            power = db.power
            password = db.password
            alarm = db.alarm
            autoOpen = db.autoOpen
            isLockOpen = db.isLockOpen
            chipType = db.chipType
            verMajor = db.verMajor
            verMinor = db.verMinor
        }
        return this
    }

    fun save() {
        getCurrentOrm()?.save(this)
        Msg(LockDev::class.java).withStrings(address, "").dispatch()
    }

    companion object {
        fun findByAddress(address: String): LockDev? {
            return getCurrentOrm()?.findByPk(LockDev::class.java, address)
        }

    }

}
