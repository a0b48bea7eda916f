/*
 * Builds an HTML string through chained calls and converts it to a Spanned for display. Every
 * method appends to one shared StringBuilder and returns the same builder. Nested blocks therefore
 * write their output inline, in the order the calls run. Nothing is closed automatically beyond
 * what wrapTag itself writes.
 */
package net.velvilia.util

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import net.velvilia.theme.Colors

class HtmlText(capacity: Int = 64) {

  private val sb: StringBuilder = StringBuilder(capacity)

  fun tag(name: String, vararg attrs: Pair<String, String>): HtmlText {
    sb.append("<$name")
    attrs.forEach {
      // Each attribute is followed by a space. For example, tag("img", "src" to "a") gives <img
      // src="a" />. Attribute values go in as given; only text() escapes.
      sb.append(" ${it.first}=\"${it.second}\" ")
    }
    sb.append("/>")
    return this
  }

  /** A line break (callers put it between lines); "</>" would be dropped. */
  fun lineBreak(): HtmlText {
    return this.tag("br")
  }

  fun strong(block: (e: HtmlText) -> Unit): HtmlText {
    return this.wrapTag("strong", *emptyArray(), block = block)
  }

  fun wrapTag(name: String, vararg attrs: Pair<String, String>, block: (e: HtmlText) -> Unit): HtmlText {
    sb.append("<$name")
    attrs.forEach {
      sb.append(" ${it.first}=\"${it.second}\"")
    }
    sb.append(">")
    // The block runs between the opening and closing tags, so whatever it appends lands inside the
    // element.
    block(this)
    sb.append("</$name>")
    return this;
  }

  fun group(block: (e: HtmlText) -> Unit): HtmlText {
    // An empty name writes "<>" before the block's output and "</>" after it.
    return this.wrapTag("", *emptyArray(), block = block)
  }

  fun fontColor(color: Int, block: (e: HtmlText) -> Unit): HtmlText {
    return this.wrapTag("font", "color" to Colors.toHexString(color), block = block)
  }

  fun fontColor(color: String, block: (e: HtmlText) -> Unit): HtmlText {
    return this.wrapTag("font", "color" to color, block = block)
  }

  fun append(text: String): HtmlText {
    sb.append(text)
    return this
  }

  /** Appends plain text, escaped so that it shows as written. */
  fun text(text: String): HtmlText {
    return this.append(TextUtils.htmlEncode(text))
  }

  /**
   * Works only where this builder is the receiver, for example inside with(builder). There, +"a<b"
   * appends the escaped text.
   */
  operator fun String.unaryPlus() {
    text(this)
  }

  /** A font tag with a colour name such as "green". */
  fun namedFontColor(name: String, block: (e: HtmlText) -> Unit): HtmlText {
    return this.fontColor(name, block)
  }

  val toSpanned: Spanned
    get() =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY)
      } else {
        Html.fromHtml(sb.toString())
      }


}
