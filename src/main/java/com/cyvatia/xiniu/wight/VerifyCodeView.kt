/*
 * Builds a row of six equal-width boxes and lays a transparent, number-only EditText over the
 * whole row. Taps and typing reach the EditText, while the boxes mirror its text. Every text
 * change repaints all boxes and tells the listener whether the code is complete. setEditText goes
 * through the same watcher, and editContent reads the text back.
 */
package com.cyvatia.xiniu.wight

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvatia.xiniu.R

/**
 * Six digit boxes over which lies an invisible EditText that takes the typing; each box shows one
 * digit of the EditText.
 */
class VerifyCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val boxes = ArrayList<TextView>()
    private val editText = EditText(context)
    private var inputCompleteListener: InputCompleteListener? = null

    /** The digits typed so far. */
    val editContent: String
        get() = editText.text.toString()

    interface InputCompleteListener {
        /** All boxes are filled. */
        fun inputComplete()

        /** Some box is empty again or still. */
        fun invalidContent()
    }

    /**
     * The row is added before the EditText, so the EditText is the top child of the FrameLayout
     * and receives the touches.
     */
    init {
        val density = resources.displayMetrics.density
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        for (i in 0 until CODE_LENGTH) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            box.setTextColor(ContextCompat.getColor(context, R.color.wight_verify_code_text))
            box.setBackgroundColor(ContextCompat.getColor(context, R.color.wight_verify_code_box))
            // Width 0 with weight 1 splits the row evenly among the boxes. The height is 48 dp in
            // pixels, for example 144 at density 3.
            val params = LinearLayout.LayoutParams(0, (48 * density).toInt(), 1f)
            params.setMargins((4 * density).toInt(), 0, (4 * density).toInt(), 0)
            row.addView(box, params)
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // The length filter drops characters past six, so the text never outnumbers the boxes.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(CODE_LENGTH))
        editText.setTextColor(Color.TRANSPARENT)
        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                for (i in boxes.indices) {
                    // Every box is rewritten, so a deletion clears the trailing boxes too. With
                    // text "123", boxes 3 to 5 become empty.
                    boxes[i].text = if (i < s.length) s[i].toString() else ""
                }
                // The watcher runs after every change, so invalidContent fires on each edit that
                // leaves fewer than six digits, including the first keystroke.
                if (s.length == CODE_LENGTH) {
                    inputCompleteListener?.inputComplete()
                } else {
                    inputCompleteListener?.invalidContent()
                }
            }
        })
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Puts the code into the boxes (at most six characters kept). */
    fun setEditText(content: String) {
        editText.setText(content)
        // Moves the cursor to the end so that further typing appends.
        editText.setSelection(editText.length())
    }

    fun setInputCompleteListener(listener: InputCompleteListener) {
        inputCompleteListener = listener
    }

    companion object {
        private const val CODE_LENGTH = 6
    }
}
