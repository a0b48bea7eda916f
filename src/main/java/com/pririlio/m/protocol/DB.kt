/*
 * Holds a fixed global Orm plus one switchable current Orm, which openDatabase closes and
 * replaces.
 */
package com.pririlio.m.protocol

import net.velvilia.orm.Orm

val globalOrm = Orm("globalorm")

private var currentOrm: Orm? = null

fun getCurrentOrm(): Orm? {
    return currentOrm
}

fun openDatabase(id: String?) {
    if (currentOrm != null)
        currentOrm!!.close()
    // A null id leaves no current database, so getCurrentOrm returns null until openDatabase is
    // called with an id.
    if (id == null)
        currentOrm = null
    else
        currentOrm = Orm(id)
}
