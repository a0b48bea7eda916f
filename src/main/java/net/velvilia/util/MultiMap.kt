/*
 * Maps each key to an insertion-ordered list with no duplicate values; get returns null for
 * unknown keys.
 */
package net.velvilia.util

import java.util.LinkedList

class MultiMap<K,V>{

  private val map= hashMapOf<K,LinkedList<V>>()
  fun get(key:K)=map.get(key)

  fun put(key:K,value:V){
      map.get(key)?.let {
        if(!it.contains(value)) it.add(value)
      }?:map.put(key, LinkedList<V>().also{it.add(value)})
  }

  /**
   * Removes the value from every key's list in one pass; emptied lists stay in the map.
   */
  fun remove(value:V){
    for(lis in map.values) lis.remove(value)
  }

}
