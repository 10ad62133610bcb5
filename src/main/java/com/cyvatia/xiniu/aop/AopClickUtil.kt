/*
 * Throttles clicks with a single timestamp based on SystemClock.elapsedRealtime, shared by every
 * caller.
 */
package com.cyvatia.xiniu.aop

import android.os.SystemClock

/**
 * 用系统开机到现在的时间判断点击间隔
 */
object AopClickUtil {

    /**
     * 防止快速点击
     */
    var lastClickTime: Long = 0
    fun isFastClick(interval: Long): Boolean {
        val currentClickTime = SystemClock.elapsedRealtime()
        var result: Boolean
        // With interval 1000 and lastClickTime 5000, a click at 5600 returns true; a click at 6000
        // returns false and becomes the new lastClickTime.
        if (Math.abs(currentClickTime - lastClickTime) < interval) {
            //如果第二次点击时间距离第一次点击时间小于时间间隔，就是重复点击
            result = true
        } else {
            lastClickTime = currentClickTime
            result = false
        }
        return result
    }
}
