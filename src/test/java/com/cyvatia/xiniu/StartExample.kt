/*
 * Walks the app's start-up screens under Robolectric and prints each one. Each loop pass advances
 * the looper clock and takes the activity the current screen started. If none was started, it taps
 * the first clickable text, then builds the next activity from that same intent. show and collect
 * print visible, non-blank texts in depth-first order.
 */
package com.cyvatia.xiniu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part of a start: launches SplashActivity with the launcher intent, follows each
 * activity the app starts (tapping the way on where a screen waits for a tap) up to the main
 * screen, and prints which screen shows and its visible texts. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        // Reading TestServer.server makes sure TestServer is initialised before the first screen
        // starts.
        TestServer.server
        run {
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            show(activity)
            while (activity !is MainActivityV2) {
                // Four seconds of looper time lets delayed posts run before the started-activity
                // check.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
                var next = shadowOf(activity).nextStartedActivity
                if (next == null) {
                    firstClickable(activity.window.decorView)?.performClick()
                    shadowOf(Looper.getMainLooper()).idle()
                    // If the tap also starts nothing, the loop ends short of the main screen
                    // without failing the test.
                    next = shadowOf(activity).nextStartedActivity ?: break
                }
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, next).setup().get()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                show(activity)
            }
        }
    }

    private fun show(activity: Activity) {
        println("== screen: ${activity.javaClass.simpleName}")
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        println(texts.joinToString(" | "))
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun firstClickable(view: View): View? {
        // Hidden branches are skipped, and the search is depth-first, so the first clickable text
        // in child order wins.
        if (!view.isShown) return null
        if (view.isClickable && view is TextView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) firstClickable(view.getChildAt(i))?.let { return it }
        return null
    }
}
