package com.cyvatia.xiniu.materials

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvatia.xiniu.TestServer
import com.google.gson.JsonParser
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

/** Runs the main looper and waits (a few seconds at most) until [done] holds. */
fun waitUntil(what: String, seconds: Long = 6, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}

/** Posts a material on the API as the signed-in [token] (multipart, like the app); returns its id. */
fun seedMaterial(token: String, category: Int, title: String, withPicture: Boolean = false): Int {
    val boundary = "b" + System.nanoTime()
    val body = ByteArrayOutputStream()
    fun text(s: String) = body.write(s.toByteArray())
    for ((k, v) in listOf("category" to "$category", "title" to title)) {
        text("--$boundary\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n")
    }
    if (withPicture) {
        text("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n")
        text("Content-Type: image/png\r\n\r\n")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", body)
        text("\r\n")
    }
    text("--$boundary--\r\n")
    val c = URL(TestServer.server.baseUrl() + "cont/material/add").openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Authorization", token)
    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
    c.outputStream.use { it.write(body.toByteArray()) }
    val reply = c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    return JsonParser.parseString(reply).asJsonObject["data"].asJsonObject["id"].asInt
}

/** A call on the API as [token], with an optional form body; the reply's JSON text. */
fun api(token: String, method: String, path: String, form: String? = null): String {
    val c = URL(TestServer.server.baseUrl() + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    c.setRequestProperty("Authorization", token)
    if (form != null) {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(form.toByteArray()) }
    }
    return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
}

/** The shown view with this text, or the nearest clickable ancestor of it. */
fun clickableWithText(root: View, text: String): View? {
    fun find(v: View): View? {
        if (!v.isShown) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    var v = find(root) ?: return null
    while (!v.isClickable && v.parent is View) v = v.parent as View
    return v
}

/** A finger dragging vertically across [view] from [fromY] to [toY]. */
fun drag(view: View, fromY: Float, toY: Float) {
    val t = SystemClock.uptimeMillis()
    val x = view.width / 2f
    val steps = listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to (fromY + toY) / 2,
        MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)
    for ((i, step) in steps.withIndex()) {
        val e = MotionEvent.obtain(t, t + i * 20L, step.first, x, step.second, 0)
        view.dispatchTouchEvent(e)
        e.recycle()
    }
}
