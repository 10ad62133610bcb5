/*
 * Exercises the main screen's update check against the shared TestServer. Each test first sets the
 * latest version the server reports. It then starts MainActivityV2 through start() and moves the
 * main looper past the start delay. Finally it waits on dialogs() or on the activity's
 * updateChecked flag, because replies come back on OkHttp threads. Controllers are kept in a list
 * so that tearDown can drain in-flight calls, destroy every activity and reset the server to an
 * optional 2.0.0. The network-regain test holds the server's lock so that requests stay running
 * and can be counted through asked().
 */
package com.cyvatia.xiniu.main

import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.waitUntil
import com.cyvatia.xiniu.wight.BaseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** J3: the update check of the main screen against other/version/update (the app is 1.0.0). */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    /**
     * Every activity from start() lands here, so tearDown destroys it even when an assertion fails
     * partway through a test.
     */
    private val controllers = ArrayList<ActivityController<MainActivityV2>>()

    @After
    fun tearDown() {
        // Destroying only once the OkHttp dispatcher has no running calls means no reply from this
        // test is still in flight when its activities go away.
        waitUntil("calls to end") { asked().isEmpty() }
        controllers.forEach { it.destroy() }
        // TestServer.server is shared, and the second test leaves it answering a forced 1.0.1, so
        // the optional 2.0.0 answer is put back after each test.
        TestServer.server.setLatestVersion("2.0.0", false)
    }

    /**
     * setup() takes the activity through create, start and resume, so the update check has been
     * kicked off by the time this returns.
     */
    private fun start(): ActivityController<MainActivityV2> =
        Robolectric.buildActivity(MainActivityV2::class.java).setup().also { controllers.add(it) }

    /** The update dialogs this activity has shown. */
    private fun dialogs(main: MainActivityV2): List<Dialog> =
        ShadowDialog.getShownDialogs().filter { it is BaseDialog && (it.context as ContextWrapper).baseContext === main }

    /**
     * The main looper is paused under Robolectric, so its clock is moved on 100 ms to run work the
     * activity posted with a delay up to that span.
     */
    private fun afterStartDelay() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @Test
    fun optionalUpdateShowsNotesAndDownloadsTheApk() {
        TestServer.server.setLatestVersion("2.0.0", false)
        val main = start().get()
        afterStartDelay()
        waitUntil("update dialog") { dialogs(main).isNotEmpty() }
        val dialog = dialogs(main).single()
        assertEquals("1. 修复已知问题\n2. 优化素材加载速度", dialog.findViewById<TextView>(R.id.tv_msg).text.toString())
        // The close icon is visible because the server reports this update as optional (false).
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ivClose).visibility)

        // The commit button starts the download. The installer intent is only started once the
        // package file has been written, so the test polls for it.
        dialog.findViewById<View>(R.id.versionchecklib_version_dialog_commit).performClick()
        var install: Intent? = null
        waitUntil("installer") { install = shadowOf(main).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The download lands under the app's external files dir, and its content must match what
        // the server served.
        val apk = File(main.getExternalFilesDir(null), "XINIU/versionPath/com.cyvatia.xiniu.apk")
        assertEquals("stand-in update package", apk.readText())
        // An optional update whose download succeeded leaves forceUpdate false.
        assertFalse(main.forceUpdate)
    }

    @Test
    fun noUpdateShowsNothingAndAForcedOneComesBackOnResume() {
        // The same version as the app's 1.0.0 means no update. No dialog will appear to wait for,
        // so the test waits on updateChecked instead.
        TestServer.server.setLatestVersion("1.0.0", false)
        val current = start().get()
        afterStartDelay()
        waitUntil("reply") { current.updateChecked }
        assertTrue(dialogs(current).isEmpty())

        TestServer.server.setLatestVersion("1.0.1", true)
        val controller = start()
        val main = controller.get()
        afterStartDelay()
        waitUntil("forced dialog") { dialogs(main).isNotEmpty() }
        val forced = dialogs(main).single()
        assertEquals(View.GONE, forced.findViewById<View>(R.id.ivClose).visibility)
        // A forced update hides the close icon, and the dialog cannot be cancelled by back or an
        // outside tap.
        assertFalse(shadowOf(forced).isCancelable)
        // forceUpdate is still false before any download attempt; it only turns true once a forced
        // download fails.
        assertFalse(main.forceUpdate)

        // the download fails (a file stands where its folder should go), the user leaves and comes back
        File(main.getExternalFilesDir(null), "XINIU").writeText("")
        forced.findViewById<View>(R.id.versionchecklib_version_dialog_commit).performClick()
        // A failed download of a forced update sets forceUpdate, which makes the dialog come back.
        waitUntil("failed download") { main.forceUpdate }
        // Pausing and resuming re-shows the forced dialog. getShownDialogs keeps the first one as
        // well, so the count goes from 1 to 2.
        controller.pause().resume()
        waitUntil("forced dialog again") { dialogs(main).size == 2 }
        assertTrue(dialogs(main)[1].isShowing)
    }

    @Test
    fun networkRegainChecksOnlyUntilAnswered() {
        // encodedPath() starts with a slash, so the path is written the same way for the
        // comparison.
        val update = "/other/version/update"
        val main = start().get()
        // While the server's monitor is held, requests stay in the dispatcher's running calls, so
        // both the start's check and the regain's check can be counted.
        synchronized(TestServer.server) {
            afterStartDelay()
            waitUntil("the start's check") { asked().count { it == update } == 1 }
            regainNetwork()
            // A connectivity broadcast before any answer has arrived triggers a second check.
            waitUntil("check on regain") { asked().count { it == update } == 2 }
        }
        // Leaving the synchronized block lets both replies through; updateChecked then marks the
        // check as answered.
        waitUntil("answers") { asked().isEmpty() && main.updateChecked }

        synchronized(TestServer.server) {
            // Once answered, a regained network must not ask again. settle() gives about 300 ms
            // (15 rounds of 20 ms) for a call to start, and the held lock would keep it visible in
            // asked().
            regainNetwork()
            settle()
            assertFalse(asked().contains(update))
        }
    }
}
