package com.cyvatia.xiniu.moments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.model.cache.UserCache
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Taps and waits shared by the Moments and wallet tests. */
object Ui {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs what the screens post with a short delay (e.g. 200 ms after a tap). */
    fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Runs the main looper until [done] holds (network replies come on background threads). */
    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /** Starts the activity that [from] started for a result, checking its class. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): Pair<T, Intent> {
        val started = shadowOf(from).nextStartedActivity
        assertTrue("no activity started from ${from.javaClass.simpleName}", started != null)
        assertTrue("started ${started.component}", started.component!!.className == type.name)
        return start(type, started) to started
    }

    /** Hands what [child] finished with back to [parent] as the result of [intent]. */
    fun returnResult(parent: Activity, intent: Intent, child: Activity) {
        assertTrue("${child.javaClass.simpleName} did not finish", child.isFinishing)
        shadowOf(parent).receiveResult(intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    /** Answers the photo picker [from] opened with these photos (path_width_height is kept by the app). */
    fun pickPhotos(from: Activity, vararg paths: String) {
        val started = shadowOf(from).nextStartedActivity
        assertTrue("no picker started", started?.component?.className == EasyPhotosActivity::class.java.name)
        val photos = ArrayList(paths.map { Photo(Uri.fromFile(File(it)), it, 600, 400) })
        shadowOf(from).receiveResult(started, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos))
        idle()
    }

    fun clickText(root: View, text: String) {
        var view = findText(root, text)
        assertTrue("no view shows \"$text\"", view != null)
        while (!view!!.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        idle()
    }

    /** Taps the text in the dialog shown last. */
    fun clickInDialog(text: String) = clickText(ShadowDialog.getLatestDialog().window!!.decorView, text)

    fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Lays the list out and gives the row view of adapter position [position]. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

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
        waitFor("the profile") { UserCache.getUserInfoResp()?.data?.isIs_vip == true }
        return main
    }
}
