/*
 * Keeps only the newest block per key and runs it once after a delay through
 * KUtil.runOnMainDelayed.
 */
package net.velvilia.util.event

import java.util.Hashtable
import net.velvilia.util.KUtil

private val items = Hashtable<String, MergeItem>()

/**
 * 类似防抖
 */
fun schedule(key: String, delay: Long, block: (key:String) -> Unit) {
    // Each call posts its own timer, and the first to fire removes and runs the newest block;
    // calls at 0 and 100 ms with delay 200 run the second block once at 200 ms.
    items[key] = MergeItem(block)
    KUtil.runOnMainDelayed(delay) {
        items.remove(key)?.block?.invoke(key)
    }
}
