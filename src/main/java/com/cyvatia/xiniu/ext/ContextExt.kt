/*
 * Short toast helpers and a phone-number check.
 */
package com.cyvatia.xiniu.ext

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun toast(context: Context, msg: String?) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

fun toastResId(context: Context, @StringRes resId: Int) {
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}

/**
 * A mainland mobile number: 11 digits starting with 1.
 */
fun isPhoneNumber(context: Context, phone: String): Boolean {
    // matches needs the whole string to fit: 13800138000 passes, +8613800138000 fails.
    return phone.matches(Regex("1\\d{10}"))
}
