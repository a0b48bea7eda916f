/*
 * A named message that carries two flags, two strings and an argument list, and is sent through
 * MsgCenter. The builder-style setters return the same instance, so calls can be chained before
 * fireMsg or dispatch.
 */
package net.velvilia.util

class Msg(
  val msg: String
) {

  @JvmField
  var flagFirst: Boolean = false;
  @JvmField
  var flagSecond: Boolean = false;
  @JvmField
  var args = ArrayList<Any>();
  @JvmField
  var firstText: String = "";
  @JvmField
  var secondText: String = "";

  /**
   * Uses the class's fully qualified name, so matches(sameClass) later returns true.
   */
  constructor (c: Class<*>) : this(c.name);

  val name: String
    get() = msg

  /** 前两个字符串放到 firstText, secondText */
  fun withStrings(vararg strings: String): Msg {
    // Missing strings become empty. Anything after the second string is ignored.
    this.firstText = strings.getOrElse(0) { "" }
    this.secondText = strings.getOrElse(1) { "" }
    return this
  }

  /**
   * Compares this message's name with type.name for an exact string match.
   */
  fun matchesClass(type: Class<*>): Boolean = matches(type)

  /** 在主线程发给监听者 */
  fun fireMsg() {
    MsgCenter.fireAsync(this)
  }

  fun argS(first: String, second: String = ""): Msg {
    this.firstText = first;
    this.secondText = second;
    return this;
  }

  fun argB(first: Boolean, second: Boolean = false): Msg {
    this.flagFirst = first;
    this.flagSecond = second;
    return this;
  }

  fun matches(type: Class<*>): Boolean {
    return this.matches(type.name);
  }

  fun matches(msg: String): Boolean {
    return this.msg == msg;
  }

  fun dispatch() {
    MsgCenter.fireAsync(this);
  }

  fun subscribe() {
    // Hands this message to MsgCenter.dispatch, whereas fireMsg and dispatch above both call
    // fireAsync.
    MsgCenter.dispatch(this);
  }

}
