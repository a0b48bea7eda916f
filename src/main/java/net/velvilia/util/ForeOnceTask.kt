/*
 * Invoking this task hands its name and callback to runOnce.
 */
package net.velvilia.util

private class ForeOnceTask(val name: String, val ui: () -> Unit) : Function0<Unit> by {
  runOnce(name, ui);
}
