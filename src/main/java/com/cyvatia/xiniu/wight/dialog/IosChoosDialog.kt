/*
 * Lays out dialog_ios_choos as a bottom sheet over a transparent, full-width window. setItems only
 * stores labels in items, and onCreate copies them into the three item views. Labels set after the
 * dialog has first been created therefore do not reach the views.
 */
package com.cyvatia.xiniu.wight.dialog

import android.app.Activity
import android.app.Dialog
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
 * A sheet at the bottom with three labelled items and a cancel row. A tap on an item closes the
 * sheet and gives the listener the item's label.
 */
class IosChoosDialog(activity: Activity) : Dialog(activity) {

    /**
     * Slots left unset stay null, and a TextView given null shows no text.
     */
    private val items = arrayOfNulls<String>(3)
    private var onResultChangeListener: OnResultChangeListener? = null

    interface OnResultChangeListener {
        fun onResultChange(value: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_ios_choos)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        val ids = intArrayOf(R.id.tv_ios_choos_first, R.id.tv_ios_choos_second, R.id.tv_ios_choos_third)
        for (i in ids.indices) {
            val item = findViewById<TextView>(ids[i])
            item.text = items[i]
            item.setOnClickListener {
                dismiss()
                // Reads the label from the view, so the listener gets exactly what the item shows.
                // The sheet is dismissed before the listener runs.
                onResultChangeListener?.onResultChange(item.text.toString())
            }
        }
        findViewById<View>(R.id.tv_ios_choos_cancel).setOnClickListener { dismiss() }
    }

    fun setItems(first: String, second: String, third: String) {
        items[0] = first
        items[1] = second
        items[2] = third
    }

    fun setOnResultChangeListener(listener: OnResultChangeListener) {
        onResultChangeListener = listener
    }
}
