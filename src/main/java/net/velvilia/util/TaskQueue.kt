/*
 * Runs posted actions one at a time, in order, on a daemon HandlerThread started at construction;
 * back wraps each action in ActionRunnable before posting.
 */
package net.velvilia.util

import android.os.Handler
import android.os.HandlerThread

class TaskQueue(name:String){
  private val thread:HandlerThread
  private val handler:Handler

  init{
    thread=HandlerThread("QueueTask:$name").apply{
      isDaemon=true
      start()
    }
    handler=Handler(thread.looper)
  }

  fun back(action: () -> Unit) {
    handler.post(ActionRunnable(action))
  }
}
