package com.cyvatia.xiniu.main

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.cyvatia.xiniu.net.OkHttp3Util
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (replies come on background threads), 5 s at most. */
fun waitUntil(what: String, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Runs the main looper for a while, for replies that should not come. */
fun settle() {
    repeat(15) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The system's connectivity broadcast, as when the network comes back. */
@Suppress("DEPRECATION")
fun regainNetwork() {
    RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    shadowOf(Looper.getMainLooper()).idle()
}

/** API paths the app is asking for right now (they wait while a test holds the server's lock). */
fun asked(): List<String> =
    OkHttp3Util.okHttpClient!!.dispatcher().runningCalls().map { it.request().url().encodedPath() }
