package com.cyvatia.xiniu.main

import android.content.Intent
import android.net.ConnectivityManager
import com.cyvatia.xiniu.idle
import com.cyvatia.xiniu.net.OkHttp3Util
import org.robolectric.RuntimeEnvironment

/** Runs the main looper for a while, for replies that should not come. */
fun settle() {
    repeat(15) {
        idle()
        Thread.sleep(20)
    }
}

/** The system's connectivity broadcast, as when the network comes back. */
@Suppress("DEPRECATION")
fun regainNetwork() {
    RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    idle()
}

/** API paths the app is asking for right now (they wait while a test holds the server's lock). */
fun asked(): List<String> =
    OkHttp3Util.okHttpClient!!.dispatcher().runningCalls().map { it.request().url().encodedPath() }
