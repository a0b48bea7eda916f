/*
 * Invoking this task runs the wrapped callback directly, on the calling thread.
 */
package net.velvilia.util

private class MergeBackTask(val ui: () -> Unit) : Function0<Unit> by {
  ui();
}
