/*
 * Declares an interface that has no members and requires nothing of implementers.
 */
package net.velvilia.ui.widget.listview.swipe

interface SwipeItemListener {
}
