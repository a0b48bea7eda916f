package com.pririlio.m.bleProtocol

import android.Manifest
import android.content.pm.PackageManager
import net.velvilia.util.app.App
import net.velvilia.util.app.OS

val blePermissions = setOf(
    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN
)

/**
 * True below Marshmallow, where permissions are granted at install. The || also skips
 * checkSelfPermission there, since that call needs API 23.
 */
fun hasPermission(p: String): Boolean {
    return !OS.atLeastMarshmallow || (App.g().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED)
}

/**
 * True for an empty collection.
 */
fun hasAllPermissions(ls: Collection<String>): Boolean {
    return ls.all { hasPermission(it) }
}
