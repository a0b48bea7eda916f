/*
 * Holds a title and a subtitle, both private with empty defaults.
 */
package com.pririlio.m.protocol

class PoiItem {
    private var title: String = ""
    private var subtitle: String = ""

}
