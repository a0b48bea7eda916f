/*
 * Delivers named messages to the listeners registered under that name; the class overloads
 * register under the class's name. Registrations live in a MultiMap guarded by this object's lock.
 * fireMsg copies a name's listener list inside the lock, then calls each listener outside it, so
 * registering or unregistering during delivery doesn't change the current round. fire and
 * fireAsync hand delivery to KUtil.runOnMain, while dispatch delivers on the calling thread.
 */
package net.velvilia.util

import net.velvilia.util.log.logd

object MsgCenter{
  private val listeners=MultiMap<String,MsgListener>()

  @JvmStatic
  fun fire(cls: Class<*>){
    fireAsync(Msg(cls))
  }
  @JvmStatic
  fun register(cls:Class<*>,listener: MsgListener){
    register(cls.name,listener)
  }

  @JvmStatic
  fun fire(msg:String){
    fireAsync(Msg(msg))
  }
  @JvmStatic
  fun register(msg:String,listener: MsgListener){
    synchronized(this){
      listeners.put(msg,listener)
    }
  }
  @JvmStatic
  fun fireMsg(msg: Msg){
    logd("fireMsg:",msg.name)
    var snapshot= arrayListOf<MsgListener>()
    synchronized(this@MsgCenter) {
      listeners.get(msg.name) ?.let {
        // 在锁内拷贝列表
        snapshot = ArrayList(it)
      }
    }
    for(lis in snapshot){
      lis.onMessage(msg)
    }
  }
  @JvmStatic
  fun unregister(lis:MsgListener){
    synchronized(this){
      // Drops the listener from every name's list; lists left empty stay in the map.
      listeners.remove(lis)
    }
  }

  @JvmStatic
  fun register(lis:MsgListener,vararg msgs:Class<*>){
    for(msg in msgs) register(msg,lis)
  }
  @JvmStatic
  fun register(lis:MsgListener,vararg msgs:String){
    for(msg in msgs) register(msg,lis)
  }

  /** 当前线程立即发给监听者 */
  @JvmStatic
  fun dispatch(msg: Msg){
    fireMsg(msg)
  }

  @JvmStatic
  fun fireAsync(msg: Msg){
    KUtil.runOnMain {
      fireMsg(msg)
    }
  }

}
