/*
 * FIFO queue where every operation locks the instance; poll removes and peek reads the head, both
 * returning null when empty.
 */
package net.velvilia.util

import java.util.LinkedList

class SyncQueue<T>{

  private val queue=LinkedList<T>()
  fun clear(){
    synchronized(this){
      queue.clear()
    }
  }
  fun add(one:T) {
    synchronized(this){
      queue.add(one)
    }
  }
  fun poll():T?{
    return synchronized(this){
      queue.pollFirst()
    }
  }
  fun peek():T?{
    return synchronized(this){
      queue.peekFirst()
    }
  }
}
