/*
 * Names the view states an asset image can have its own file for; the file part is the lowercased
 * constant name, so renaming a constant changes the file looked for.
 */
package net.velvilia.ui.res

/**
 * A view state an asset image can have its own file for: "name.pressed.png" next to "name.png".
 */
enum class State {
    Pressed, Selected, Focused, Checked, Disabled;

    /**
     * The state's part of the file name, e.g. "pressed".
     */
    fun stateString(): String = name.lowercase()
}
