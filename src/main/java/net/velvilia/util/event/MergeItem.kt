/*
 * Wraps one block stored per key by schedule, recording its creation time in nanoseconds.
 */
package net.velvilia.util.event

internal class MergeItem(val block:(String)->Unit) {
    private val createdAt = System.nanoTime()
}
