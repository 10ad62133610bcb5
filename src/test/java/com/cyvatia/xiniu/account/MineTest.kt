/*
 * Checks that the Mine tab of the main screen follows the login state. While signed out, its
 * entries start LoginActivity. After a login over the API and a UserLogInOrOutEvent on RxBus, it
 * shows the masked phone, the VIP end date and the VIP logo. The cached token is then replaced
 * with one the server refuses, and a VipEvent makes the tab reload. The expected result is a
 * logout, with LoginActivity started from the application as a new task.
 */
package com.cyvatia.xiniu.account

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.clickText
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.UserLogInOrOutEvent
import com.cyvatia.xiniu.rx.event.VipEvent
import com.cyvatia.xiniu.ui.activity.LoginActivity
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.activity.UserInfoActivity
import com.cyvatia.xiniu.ui.fragment.MineFragment
import com.cyvatia.xiniu.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineTest {

    /** Entries lead to login until signed in; then profile and VIP date show; a refused token logs out. */
    @Test
    fun mineTabFollowsTheLogin() {
        // Reading the lazy property starts the server and sets the app's base URL before the main
        // screen makes any call.
        TestServer.server
        val controller = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        val main = controller.get()
        clickText(main.window.decorView, "我的")
        // The tab is chosen by clicking its label text, then the test waits until the MineFragment
        // is actually visible.
        waitUntil("the Mine tab") { main.supportFragmentManager.fragments.any { it is MineFragment && it.isVisible } }
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment

        mine.v<TextView>(R.id.tv_nike_name).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        mine.v<View>(R.id.llInviteMakeMoney).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val phone = "13800130001"
        // The login happens over HTTP, not through the tab. The event posted below is what makes
        // the tab refresh.
        TestServer.login(phone)
        TestServer.server.setVip(phone, "2099-12-31")
        RxBus.post(UserLogInOrOutEvent(true))
        waitUntil("the profile") { mine.v<TextView>(R.id.tv_vip_endtime).text == "2099-12-31到期" }
        // The nickname field shows the phone with its middle four digits masked.
        assertEquals("138****0001", mine.v<TextView>(R.id.tv_nike_name).text.toString())
        assertEquals(phone, mine.v<TextView>(R.id.tvPhone).text.toString())
        assertEquals(View.VISIBLE, mine.v<View>(R.id.ivVipLogo).visibility)
        mine.v<TextView>(R.id.tv_nike_name).performClick()
        assertEquals(UserInfoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // The server does not accept this token. The request that the VipEvent triggers must fail
        // and clear the login.
        UserCache.saveToken("refused")
        RxBus.post(VipEvent())
        waitUntil("the logout") { mine.v<TextView>(R.id.tv_nike_name).text == mine.getString(R.string.mine_default_tip0) }
        assertFalse(UserCache.isLogin())
        assertEquals(View.GONE, mine.v<View>(R.id.ivVipLogo).visibility)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        // In Kotlin, infix `and` binds tighter than `!=`, so this line tests whether the NEW_TASK
        // bit is set.
        assertTrue("opened from the application: a new task", started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The main screen is destroyed so it does not stay open into later tests.
        controller.pause().stop().destroy()
    }
}
