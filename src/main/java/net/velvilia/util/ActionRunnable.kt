/*
 * Adapts a Kotlin lambda to Runnable; run() just invokes the stored action.
 */
package net.velvilia.util

internal class ActionRunnable(private val action: () -> Unit): Runnable {
  override fun run() {
    action()
  }
}
