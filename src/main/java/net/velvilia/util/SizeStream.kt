/*
 * Counts written bytes without storing them; addCount adds lengths counted elsewhere.
 */
package net.velvilia.util

import java.io.OutputStream

class SizeStream:OutputStream(){
  private var count=0
  fun getCount():Int{
    return count
  }
  fun addCount(len:Int){
    count+=len
  }
  override fun write(b:Int){
    count++
  }
}
