/*
 * Invoking removes the named callback from Merge and runs it, if present.
 */
package net.velvilia.util

private class MergeForeRemoveTask(val name:String):Function0<Unit> by{
  Merge.callbacks.remove(name)?.invoke();
}
