/*
 * Callbacks for completion, a progress value, and a value out of a total.
 */
package net.velvilia.util

interface Progress{
  fun onComplete()
  fun onProgress(progress:Int)
  fun onUpdate(progress:Int,value:Int,total:Int)
}
