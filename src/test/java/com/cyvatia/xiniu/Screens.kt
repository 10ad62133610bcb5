package com.cyvatia.xiniu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/* Steps the screen tests share: waiting on the main looper, following started screens, answering the photo picker, finding views and rows. */

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Runs the main looper until [done] holds (replies come on background threads), [seconds] at most;
 * [clockStep] also moves the looper's clock on between tries, for screens that post with a delay.
 */
fun waitUntil(what: String, seconds: Long = 5, clockStep: Duration = Duration.ZERO, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (true) {
        idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(clockStep)
    }
}

fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).setup().get().also { idle() }

private val mains = ArrayList<ActivityController<MainActivityV2>>()

/**
 * Opens the main screen as [start] does; [closeMains] ends it. The network library keeps its listeners
 * from one test class to the next, so a main screen left open would go on reloading its tabs in later tests.
 */
fun startMain(): MainActivityV2 = Robolectric.buildActivity(MainActivityV2::class.java).setup().also { mains.add(it) }.get().also { idle() }

/** Ends the main screens opened with [startMain]. */
fun closeMains() {
    mains.forEach { it.pause().stop().destroy() }
    mains.clear()
}

/** Every screen asked for and not yet followed, the latest first; the list is emptied. */
fun started(): List<Intent> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

/**
 * The screen the app asked for last; it must be of [type]. With [passOver], screens of other types asked
 * after it (e.g. permission requests) are passed over, and all others asked are dropped.
 */
fun nextStarted(type: Class<*>, passOver: Boolean = false): Intent {
    idle()
    val next = if (passOver) started().firstOrNull { it.component?.className == type.name }
        else shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertNotNull("no screen started, expected ${type.simpleName}", next)
    assertEquals(type.name, next!!.component?.className)
    return next
}

/** Starts the screen the app asked for last (see [nextStarted]). */
fun <T : Activity> follow(type: Class<T>, passOver: Boolean = false): T = start(type, nextStarted(type, passOver))

/** Answers the photo picker that [from] asked for last with these photos, 600 by 400 each, as the picker hands them back. */
fun pickPhotos(from: Activity, vararg paths: String) {
    val asked = nextStarted(EasyPhotosActivity::class.java)
    val photos = ArrayList(paths.map { Photo(Uri.fromFile(File(it)), it, 600, 400) })
    shadowOf(from).receiveResult(asked, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos))
    idle()
}

/**
 * Runs [block] and fails if the app let an exception out to the thread meanwhile (from a coroutine
 * or an Rx callback), which ends the app on a device.
 */
fun noCrash(block: () -> Unit) {
    var crash: Throwable? = null
    val before = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = crash ?: e }
    try {
        block()
    } finally {
        Thread.setDefaultUncaughtExceptionHandler(before)
    }
    crash?.let { throw AssertionError("the app crashed", it) }
}

/** The view under [root] showing [text] (with [shownOnly], only views on screen count). */
fun findText(root: View, text: String, shownOnly: Boolean = false): View? {
    if (shownOnly && !root.isShown) return null
    if (root is TextView && root.text.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text, shownOnly)?.let { return it }
    return null
}

/** Taps the view showing [text], or its nearest ancestor that listens for taps. */
fun clickText(root: View, text: String, shownOnly: Boolean = false) {
    var view = findText(root, text, shownOnly)
    assertNotNull("no view shows \"$text\"", view)
    while (!view!!.hasOnClickListeners() && view.parent is View) view = view.parent as View
    view.performClick()
    idle()
}

/**
 * Waits (lists load on a background thread) until the list has row [position], lays it out
 * tall enough to bind every row, and gives that row.
 */
fun row(list: RecyclerView, position: Int): View {
    waitUntil("row $position") { (list.adapter?.itemCount ?: 0) > position }
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 40000)
    return list.findViewHolderForAdapterPosition(position)?.itemView
        ?: throw AssertionError("no row $position of ${list.adapter?.itemCount}")
}
