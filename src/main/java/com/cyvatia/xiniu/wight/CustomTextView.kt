/*
 * Declares a text view that adds nothing to AppCompatTextView; it only forwards the three standard
 * view constructors, so it can be built from code or inflated from XML.
 */
package com.cyvatia.xiniu.wight

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CustomTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
