/*
 * Invoking this task passes its wrapped callback to runInBackground.
 */
package net.velvilia.util

private class BackDelayTask(val ui: () -> Unit) : Function0<Unit> by {
  runInBackground(ui);
}
