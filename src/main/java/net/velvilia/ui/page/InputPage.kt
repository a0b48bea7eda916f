/*
 * A vertical form inside a padded panel. Each input is registered under a key in the order added,
 * so values are read and written by key rather than through views. addVerifyCode pairs a code
 * input with a request button: the button checks the phone input named by phoneKey and remembers
 * the number, and onCodeSent later starts the countdown. Buttons hide the keyboard before passing
 * their key to onButtonClick.
 */
package net.velvilia.ui.page

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import net.velvilia.theme.Colors
import net.velvilia.ui.util.TimeDown

/**
 * A form page: inputs kept by key, a verify-code row, and buttons whose taps come to onButtonClick
 * with their key.
 */
open class InputPage : TitledPage() {
    /**
     * Maps keys to inputs. Reusing a key replaces the map entry, but the old view stays on the
     * panel.
     */
    private val inputs = LinkedHashMap<String, EditText>()
    private lateinit var panel: LinearLayout
    /**
     * Key of the verify-code input, read by getCodeText; null until addVerifyCode runs.
     */
    private var codeKey: String? = null
    private var codeButton: Button? = null
    /**
     * The number that passed the check on the last code request; onCodeSent hands it to TimeDown.
     */
    private var codePhone: String? = null

    /** starts the page's list of inputs afresh */
    fun initPage() {
        // Only the bookkeeping is cleared. Views already on the panel stay, and codeButton and
        // codePhone keep their values.
        inputs.clear()
        codeKey = null
    }

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        // 20 dp at the sides and 10 dp at the top and bottom, around every input and button.
        panel.setPadding(dp(20), dp(10), dp(20), dp(10))
        contentView.addView(panel, MATCH_PARENT, WRAP_CONTENT)
    }

    /**
     * Converts dp to pixels and truncates. For example, 10 dp at density 1.5 gives 15 px.
     */
    private fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()

    fun inputLayout(): LinearLayout = panel

    /** space above each input, in dp */
    fun inputMargin(): Int = 10

    private fun newInput(key: String, hint: String): EditText {
        val edit = EditText(activity)
        edit.hint = hint
        // Single line, so Enter does not add line breaks.
        edit.setSingleLine()
        inputs[key] = edit
        return edit
    }

    fun addInput(key: String, hint: String, marginTop: Int = inputMargin()): EditText {
        val edit = newInput(key, hint)
        // marginTop is given in dp and converted here.
        panel.addView(edit, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(marginTop) })
        return edit
    }

    fun addPhoneInput(key: String, hint: String, marginTop: Int = inputMargin()): EditText {
        val edit = addInput(key, hint, marginTop)
        // Shows the phone keypad and allows at most 11 characters, the length isPhoneValid
        // requires.
        edit.inputType = InputType.TYPE_CLASS_PHONE
        edit.filters = arrayOf(InputFilter.LengthFilter(11))
        return edit
    }

    /**
     * A code input with a button that asks for a code: with a valid number in the input phoneKey,
     * onRequest gets it; onCodeSent then starts the button's countdown (TimeDown).
     */
    fun addVerifyCode(key: String, phoneKey: String, onRequest: (String) -> Unit): EditText {
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        val edit = newInput(key, "验证码")
        edit.inputType = InputType.TYPE_CLASS_NUMBER
        // Zero width with weight 1 lets the input take whatever width the button leaves in the
        // row.
        row.addView(edit, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        val button = Button(activity)
        button.text = CODE_TEXT
        button.setOnClickListener {
            // A missing phone input gives an empty string, which fails the check.
            val phone = getInputText(phoneKey)
            if (isPhoneValid(phone)) {
                codePhone = phone
                onRequest(phone)
            } else toast("请输入正确的手机号")
        }
        row.addView(button, WRAP_CONTENT, WRAP_CONTENT)
        panel.addView(row, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(inputMargin()) })
        // Only one verify-code row is tracked; a second call points codeKey and codeButton at the
        // new row.
        codeKey = key
        codeButton = button
        return edit
    }

    /** the code went out: the code button waits 60 seconds before it can ask again */
    fun onCodeSent() = TimeDown.start(codePhone, 60, codeButton)

    fun addButton(key: String, text: String): Button {
        val button = Button(activity)
        button.text = text
        button.setTextColor(Color.WHITE)
        button.setBackgroundColor(Colors.red)
        button.setOnClickListener {
            hideInputMethod()
            onButtonClick(key)
        }
        // 20 dp above each button, more than the default gap above inputs.
        panel.addView(button, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(20) })
        return button
    }

    open fun onButtonClick(key: String) {
    }

    /**
     * Returns null when no input has this key; getInputText turns that into an empty string.
     */
    fun inputText(key: String): String? = inputs[key]?.text?.toString()

    fun getInputText(key: String): String = inputText(key) ?: ""

    fun setInputText(key: String, text: String) {
        // Keys with no input are ignored.
        inputs[key]?.setText(text)
    }

    /**
     * Empty when there is no verify-code row.
     */
    fun getCodeText(): String = codeKey?.let { getInputText(it) } ?: ""

    /** 11 digits starting with 1 */
    fun isPhoneValid(phone: String?): Boolean = phone != null && PHONE.matches(phone)

    companion object {
        private const val CODE_TEXT = "获取验证码"
        // matches needs the whole string to fit. For example, 12345678901 passes, while a 12-digit
        // number or one containing spaces fails.
        private val PHONE = Regex("1\\d{10}")
    }
}
