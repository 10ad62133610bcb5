/*
 * Builds a two-button dialog from its constructor arguments. onCreate inflates the layout, applies
 * the cancel rule, fills in the title and message when they are given, and wires both buttons to
 * the callback. The text, color and background setters look up views in that layout, so they only
 * work once onCreate has run, for example after show(). Neither button dismisses the dialog; the
 * callback receives the dialog and decides.
 */
package com.cyvatia.xiniu.wight.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvatia.xiniu.R
import kotlinx.android.synthetic.main.dialog_common.*

/**
 * 传入title、message 创建dialog。可以对dialog进行操作显示
 */
class CommonDialog(context: Activity, val cancelAble: Boolean = true, val titleStr: String? = null,val msgStr: String? = null,val titleVisibility: Int = View.VISIBLE) : Dialog(context,R.style.commonDialog) {
    // The setter gets a separate JVM name because the property setter and setCallback below would
    // otherwise share the signature setCallback(BtnClickCallback).
    @set:JvmName("assignCallback") var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        window?.setWindowAnimations(R.style.dialogAnim)
        // With the default hideCancel, cancelAble = false blocks back and outside dismissal and
        // removes btn_cancel, which leaves confirm as the only way out.
        updateButtons(cancelAble)
        // A null title or message keeps whatever text the layout defines.
        titleStr?.let {
            setTitleText(it)
        }
        msgStr?.let {
            setMessageText(it)
        }
        setTitleVisibility(titleVisibility)


        // If no callback is set, a tap does nothing, because the dialog never dismisses itself.
        btn_confirm.setOnClickListener{
            callback?.onConfirm(this)
        }

        btn_cancel.setOnClickListener {
            callback?.onCancel(this)
        }
    }

    fun setTitleVisibility(visibility: Int) {
        tvTitle.visibility =visibility
    }

    interface BtnClickCallback {
        fun onConfirm(dialog: Dialog)
        fun onCancel(dialog: Dialog)
    }

    fun setCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    fun setTitleText(text: String) {
        findViewById<TextView>(R.id.tvTitle).text = text
    }

    fun setMessageText(text: String) {
        findViewById<TextView>(R.id.message).text = text
    }

    fun setCancelText(text: String) {
        findViewById<Button>(R.id.btn_cancel).text = text
    }

    fun setConfirmText(text: String) {
        findViewById<Button>(R.id.btn_confirm).text = text
    }

    fun setConfirmTextRed() {
        findViewById<Button>(R.id.btn_confirm).setTextColor(Color.parseColor("#ff3129"))
    }

    fun setBackground(resId: Int) {
        // The root background comes from resId, while the title always gets the fixed top drawable
        // whatever resId is.
        findViewById<LinearLayout>(R.id.commonDialog).background = ContextCompat.getDrawable(context,resId)
        findViewById<TextView>(R.id.tvTitle).background = ContextCompat.getDrawable(context,R.drawable.bg_common_dialog_top)
    }

    /**
     * cancelable 控制dialog是否可取消；hideCancel 为 true 时，不可取消则隐藏取消按钮
     */
    private fun updateButtons(cancelable: Boolean, hideCancel:Boolean = true) {
        setCancelable(cancelable)
        if(hideCancel) {
            btn_cancel.visibility = if (!cancelable) View.GONE else View.VISIBLE
            btn_confirm.setBackgroundResource(R.color.dialogbg)//去掉Button效果
        } else {
            btn_cancel.visibility = View.VISIBLE
            btn_confirm.visibility = View.VISIBLE
            btn_confirm.setBackgroundResource(R.color.dialogbg)
            btn_cancel.setBackgroundResource(R.color.dialogbg)
        }
    }
}
