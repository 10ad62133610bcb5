package com.cyvatia.xiniu.moments

import android.app.Activity
import android.os.Looper
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.clickText
import com.cyvatia.xiniu.idle
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.waitUntil
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Taps and waits shared by the Moments and wallet tests. */
object Ui {

    /** Runs what the screens post with a short delay (e.g. 200 ms after a tap). */
    fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Hands what [child] finished with back to [parent] as the result of the intent that started it. */
    fun returnResult(parent: Activity, child: Activity) {
        assertTrue("${child.javaClass.simpleName} did not finish", child.isFinishing)
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    /** Taps the text in the dialog shown last. */
    fun clickInDialog(text: String) = clickText(ShadowDialog.getLatestDialog().window!!.decorView, text)

    /**
     * Signs [phone] in, makes it VIP on the server's test hook, and lets the app load the profile the
     * way it does: the Mine tab of the main screen. Returns the main screen's controller.
     */
    fun signInAsVip(phone: String): ActivityController<MainActivityV2> {
        TestServer.server
        TestServer.login(phone)
        TestServer.server.setVip(phone, "2099-01-01")
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        clickText(main.get().window.decorView, "我的")
        waitUntil("the profile") { UserCache.getUserInfoResp()?.data?.isIs_vip == true }
        return main
    }
}
