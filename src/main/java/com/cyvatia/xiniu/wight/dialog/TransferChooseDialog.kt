/*
 * Lays out dialog_transfer_choose as a full-width bottom sheet over a transparent window. onCreate
 * then fills its three option rows from the constructor strings, pairing each with its line view
 * and a fixed result code. Unlike the cancel row, tapping an option leaves the dialog open.
 */
package com.cyvatia.xiniu.wight.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.cyvatia.xiniu.R

/**
 * A sheet at the bottom with up to three options (a null option is not shown) and a cancel row.
 * A tap on an option gives the listener its index as text, "0", "1" or "2"; the caller dismisses.
 */
class TransferChooseDialog(
    context: Context?, private val first: String?, private val second: String?, private val third: String?
) : Dialog(context!!) {

    private var onResultChangeListener: OnResultChangeListener? = null

    fun interface OnResultChangeListener {
        fun onResultChange(result: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_transfer_choose)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        showOption(R.id.tv_transfer_choose_first, R.id.v_transfer_choose_first, first, "0")
        showOption(R.id.tv_transfer_choose_second, R.id.v_transfer_choose_second, second, "1")
        showOption(R.id.tv_transfer_choose_third, R.id.v_transfer_choose_third, third, "2")
        findViewById<View>(R.id.tv_transfer_choose_cancel).setOnClickListener { dismiss() }
    }

    /**
     * A null text hides both the option and its line view. For example, with only first and third
     * given, results "0" and "2" can be reported and the second row is gone.
     */
    private fun showOption(textId: Int, lineId: Int, text: String?, result: String) {
        val option = findViewById<TextView>(textId)
        if (text == null) {
            option.visibility = View.GONE
            findViewById<View>(lineId).visibility = View.GONE
            return
        }
        option.text = text
        // The listener is read at tap time, so setting it after the dialog is shown still takes
        // effect.
        option.setOnClickListener { onResultChangeListener?.onResultChange(result) }
    }

    fun setOnResultChangeListener(listener: OnResultChangeListener) {
        onResultChangeListener = listener
    }
}
