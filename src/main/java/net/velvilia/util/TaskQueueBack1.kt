package net.velvilia.util

internal class TaskQueueBack1(private val action: () -> Unit): Runnable {
  override fun run() {
    action()
  }
}
