/*
 * Starts SplashActivity with a launcher intent and follows the first run through the guide, then a
 * later run to the main screen, checking the seed data in DBManager after each. assertSeeded
 * passes after both runs, so a second start must not seed again. The second test covers a splash
 * that is not the task root. A launcher intent then only finishes it, while a plain intent takes
 * the normal first-run path and seeds.
 */
package com.cyvatia.xiniu.start

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Bill
import com.cyvatia.xiniu.ui.activity.GuideActivity
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.activity.SplashActivity
import com.cyvatia.xiniu.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J1: the launcher start — seeding once, guide on the first run, main screen after 3 s later. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val db = DBManager.getInstance()

    /**
     * ACTION_MAIN with CATEGORY_LAUNCHER is what the home screen sends; the re-entry test relies
     * on exactly this intent to make the splash close.
     */
    private fun launcher(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)

    @Test
    fun firstRunSeedsOnceAndGuidesThenLaterRunsOpenMainAfter3s() {
        TestServer.server
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher()).setup().get()
        // On the first run the next started activity is the guide, and the splash is already
        // finishing.
        val toGuide = shadowOf(splash).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, toGuide.component!!.className)
        assertTrue(splash.isFinishing)
        assertSeeded()

        val guide = Robolectric.buildActivity(GuideActivity::class.java, toGuide).setup().get()
        // Creating the guide stores "1.0.0" under LAST_SPLASH_GUIDE; the later run in this test
        // then goes to the main screen, not the guide.
        assertEquals("1.0.0", SPUtils.getInstance(guide).getString("LAST_SPLASH_GUIDE", ""))
        guide.findViewById<View>(R.id.tvGuideStart).performClick()
        assertEquals(MainActivityV2::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)

        // Reading the clock before building the splash makes the wait end 2900 ms after that
        // moment, however long setup took. For example, if setup advanced the clock 50 ms, idleFor
        // gets 2850 ms.
        val before = SystemClock.uptimeMillis()
        val later = Robolectric.buildActivity(SplashActivity::class.java, launcher()).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(before + 2900 - SystemClock.uptimeMillis()))
        assertNull(shadowOf(later).nextStartedActivity)
        assertFalse(later.isFinishing)
        // 200 ms more reaches 3100 ms, past the 3 s delay, so the main screen has now been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(MainActivityV2::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
        assertTrue(later.isFinishing)
        // A second seeding would break circles.single() and the header's single(), so this shows
        // the later start added nothing.
        assertSeeded()
    }

    @Test
    fun launcherReEntryClosesTheSplashButOtherIntentsStart() {
        val reentry = Robolectric.buildActivity(SplashActivity::class.java, launcher())
        // Set before create(), so the check made while creating sees a splash that is not the task
        // root.
        shadowOf(reentry.get()).setIsTaskRoot(false)
        reentry.create()
        assertTrue(reentry.get().isFinishing)
        assertNull(shadowOf(reentry.get()).nextStartedActivity)
        // The closed splash did no seeding: the friends table is still empty.
        assertEquals(0, db.friends.size)

        val other = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        shadowOf(other.get()).setIsTaskRoot(false)
        other.create()
        assertEquals(GuideActivity::class.java.name, shadowOf(other.get()).nextStartedActivity.component!!.className)
        // The same non-root splash, given a plain intent, seeds the 4 contacts and heads to the
        // guide.
        assertEquals(4, db.friends.size)
    }

    /** 4 distinct contacts, one post by 蝙蝠侠 with its comment, one January 2020 header and 2 entries. */
    private fun assertSeeded() {
        val friends = db.friends
        assertEquals(setOf("路飞", "水兵月", "柯南", "蝙蝠侠"), friends.map { it.name }.toSet())
        assertEquals(4, friends.map { it.userId }.toSet().size)
        val circle = db.circles.single()
        assertEquals(friends.single { it.name == "蝙蝠侠" }.userId, circle.userId)
        assertEquals("不知道，我从来没碰过钱，我对钱没有兴趣", db.getCommentByCircleId(circle.circleId).single().content)
        val header = db.geMonthHeadBills().single()
        // The header's spending is the sum of the two entries: 40.00 + 120.00 = 160.00.
        assertEquals("160.00", header.spending)
        val entries = db.getBillsByMonth("202001")
        assertEquals(listOf("40.00", "120.00"), entries.map { it.amount })
        assertEquals(Bill.TYPE_ITEM, entries[1].itemType)
        // Three distinct ids across the two entries and the header show that no entry reuses the
        // header's billId.
        assertEquals(3, (entries.map { it.billId } + header.billId).toSet().size)
    }
}
