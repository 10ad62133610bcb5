package com.cyvatia.xiniu.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.cyvatia.xiniu.TestServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Waiting for the app's replies, and the API as a signed-in user sees it. */
internal object Api {

    /** Runs the main looper until [done] holds (replies arrive on OkHttp's threads). */
    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The `data` object of an API reply, sent with [token] in the Authorization header. */
    fun data(method: String, path: String, token: String, form: String? = null): JsonObject {
        val connection = URL(TestServer.server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Authorization", token)
        if (form != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        val reply = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        val data = JsonParser.parseString(reply).asJsonObject["data"]
        return if (data.isJsonObject) data.asJsonObject else JsonObject()
    }

    /** Starts the activity of [type] that [from] asked for (skipping other intents, e.g. permission requests). */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val next = started(from).firstOrNull { it.component?.className == type.name }
        assertNotNull("${type.simpleName} started", next)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    fun started(from: Activity): List<Intent> = generateSequence { shadowOf(from).nextStartedActivity }.toList()
}

/** A view of the screen (or of a fragment's view) by id. */
internal fun <T : View> Activity.v(id: Int): T = findViewById(id)

internal fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)
