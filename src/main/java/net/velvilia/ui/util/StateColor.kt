/*
 * Declares an empty class with no members or behavior.
 */
package net.velvilia.ui.util

class StateColor
