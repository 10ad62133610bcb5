package com.cyvatia.xiniu.wight

import android.os.CountDownTimer
import android.widget.TextView
import com.cyvatia.xiniu.R

/**
 * Shows the seconds left on the text view, which cannot be tapped meanwhile; at the end it reads
 * "resend" again and can be tapped.
 */
class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val textView: TextView) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        textView.isEnabled = false
        textView.text = textView.context.getString(R.string.wight_count_down_seconds, (millisUntilFinished + 999) / 1000)
    }

    override fun onFinish() {
        textView.text = textView.context.getString(R.string.wight_count_down_resend)
        textView.isEnabled = true
    }
}
