/*
 * Tests the Tools tab of the main screen against the test server's other/slides and
 * other/greetings answers. asked() lists the server calls not yet answered, so waiting until a
 * path is gone means that call was answered, and askedForBoth counts both paths. The tests check
 * the slides and greeting shown and what a slide tap opens. They also cover the offline reload
 * served from the cache and the reloads on network regain and every 30 minutes while the main
 * screen exists, by advancing the main looper's clock.
 */
package com.cyvatia.xiniu.main

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.activity.WebViewActivity
import com.cyvatia.xiniu.waitUntil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.time.LocalDateTime

/** J4: the Tools tab's banner and greeting (other/slides, other/greetings) and when they reload. */
@RunWith(RobolectricTestRunner::class)
class ToolsTabTest {

    /**
     * Nullable so that tearDown destroys the screen only if a test started one and has not already
     * destroyed it itself.
     */
    private var controller: ActivityController<MainActivityV2>? = null

    @After
    fun tearDown() {
        // Waits for every outstanding call to end before destroying, then sets the server's latest
        // version back to 2.0.0.
        waitUntil("calls to end") { asked().isEmpty() }
        controller?.destroy()
        TestServer.server.setLatestVersion("2.0.0", false)
    }

    private fun start(): MainActivityV2 {
        // The latest version is set to 1.0.0 before the main screen is set up.
        TestServer.server.setLatestVersion("1.0.0", false)
        controller = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        return controller!!.get()
    }

    private fun askedForBoth(times: Int) =
        asked().count { it == "/other/slides" } == times && asked().count { it == "/other/greetings" } == times

    private fun askedForNeither() = asked().none { it == "/other/slides" || it == "/other/greetings" }

    /** The server's greeting for this hour (apiserver/data.json). */
    private fun greeting(): JsonObject {
        val data = JsonParser.parseString(javaClass.getResource("/apiserver/data.json")!!.readText()).asJsonObject
        val hour = LocalDateTime.now().hour
        // Picks the last greeting whose from_hour is at or before the current hour; with from_hour
        // values 0, 6, 12 and 18 at 14 o'clock, that is the 12 entry. This relies on ascending
        // from_hour order, and last throws if no entry starts at or before the hour.
        return data["greetings"].asJsonArray.map { it.asJsonObject }.last { it["from_hour"].asInt <= hour }
    }

    private fun page(banner: Banner<*, *>, item: Int): View =
        (banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(item)!!.itemView

    @Test
    fun showsSlidesAndGreetingAndATappedSlideOpensItsPage() {
        val main = start()
        val banner = main.findViewById<Banner<*, *>>(R.id.banner)
        val welcome = main.findViewById<TextView>(R.id.tv_welcome2)
        waitUntil("slides and greeting") { banner.adapter != null && welcome.text == greeting()["greetings"].asString }
        assertEquals(greeting()["name"].asString, main.findViewById<TextView>(R.id.tv_welcome1).text)
        // The server supplies three slides.
        assertEquals(3, banner.realCount)

        // Half a second of looper time lets the banner settle before the current page is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        page(banner, banner.currentItem).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, open.component!!.className)
        assertEquals("使用指南", open.getStringExtra("title"))
        assertTrue(open.getStringExtra("url")!!.endsWith("/files/guide.html"))
        // The default passed is true, so this proves that isHelp is sent and set to false.
        assertFalse(open.getBooleanExtra("isHelp", true))

        // the third slide has no page
        banner.setCurrentItem(3, false)
        // Item 3 is the third slide here, and tapping it starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        page(banner, 3).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** Offline, the 30-minute reload is answered from what was fetched online, without asking the server. */
    @Test
    fun offlineReloadIsAnsweredFromTheCache() {
        val main = start()
        val welcome = main.findViewById<TextView>(R.id.tv_welcome2)
        waitUntil("loaded online") { askedForNeither() && welcome.text == greeting()["greetings"].asString }
        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Removing the active network makes the app see no connection.
        @Suppress("DEPRECATION") shadowOf(connectivity).setActiveNetworkInfo(null)
        // The greeting is blanked so that setting it again shows the reload took place.
        welcome.text = ""
        synchronized(TestServer.server) {
            // Thirty minutes of looper time fire the scheduled reload, which must fill in the
            // greeting without any server call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
            waitUntil("the greeting again") { welcome.text == greeting()["greetings"].asString }
            assertTrue(askedForNeither())
        }
    }

    @Test
    fun reloadsWhatIsMissingOnNetworkRegainAndAllEvery30MinutesUntilClosed() {
        val main: MainActivityV2
        synchronized(TestServer.server) {
            main = start()
            // The first load asks once for each path; regaining the network while those calls are
            // outstanding asks for each a second time.
            waitUntil("first load") { askedForBoth(1) }
            regainNetwork()
            waitUntil("load on regain") { askedForBoth(2) }
        }
        val banner = main.findViewById<Banner<*, *>>(R.id.banner)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waitUntil("loaded") { askedForNeither() && banner.adapter != null && main.updateChecked }

        synchronized(TestServer.server) {
            // Once everything has loaded, regaining the network asks for nothing.
            regainNetwork()
            settle()
            assertTrue(askedForNeither())

            // Twenty-nine minutes pass with no call, and the thirtieth minute brings one call for
            // each path.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29))
            settle()
            assertTrue(askedForNeither())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
            waitUntil("scheduled reload") { askedForBoth(1) }
        }

        // Once the screen is gone, the 30-minute reload stops.
        waitUntil("reload answered") { askedForNeither() }
        // Destroying the screen and clearing controller stops the 30-minute reload and spares
        // tearDown a second destroy.
        controller!!.destroy()
        controller = null
        synchronized(TestServer.server) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
            settle()
            assertTrue(askedForNeither())
        }
    }
}
