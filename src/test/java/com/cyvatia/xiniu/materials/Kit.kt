package com.cyvatia.xiniu.materials

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.cyvatia.xiniu.TestServer
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

/** The material screens post with delays: waits here move the looper's clock on 50 ms a try, 6 s at most. */
fun waitUntil(what: String, seconds: Long = 6, done: () -> Boolean) =
    com.cyvatia.xiniu.waitUntil(what, seconds, Duration.ofMillis(50), done)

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
