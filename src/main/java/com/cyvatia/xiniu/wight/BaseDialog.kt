package com.cyvatia.xiniu.wight

import android.app.Dialog
import android.content.Context

/**
 * A dialog with the given theme whose content is the given layout, set at once so its views can
 * be looked up right after construction.
 */
class BaseDialog(context: Context?, themeResId: Int, layoutResId: Int) : Dialog(context!!, themeResId) {
    init {
        setContentView(layoutResId)
    }
}
