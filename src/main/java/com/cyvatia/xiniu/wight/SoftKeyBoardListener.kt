package com.cyvatia.xiniu.wight

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard opens or closes by watching the visible height of the activity's
 * decor view: a drop of more than 200 px is an opening, a rise of more than 200 px a closing.
 */
class SoftKeyBoardListener private constructor(activity: Activity) {
    private val rootView: View = activity.window.decorView
    private var visibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val height = rect.height()
            if (visibleHeight == 0) {
                visibleHeight = height
                return@OnGlobalLayoutListener
            }
            if (visibleHeight - height > 200) {
                listener?.keyBoardShow(visibleHeight - height)
                visibleHeight = height
            } else if (height - visibleHeight > 200) {
                listener?.keyBoardHide(height - visibleHeight)
                visibleHeight = height
            }
        })
    }

    companion object {
        @JvmStatic
        fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
            SoftKeyBoardListener(activity).listener = listener
        }
    }
}
