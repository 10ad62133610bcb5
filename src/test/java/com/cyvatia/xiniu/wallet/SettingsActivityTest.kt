/*
 * Signs a user in, opens the 我的 tab of the main screen and waits for the profile. It then adds a
 * cache file, a friend row and a balance, and opens settings from that tab. It checks the shown
 * cache size and version, that clearing the cache empties the file total, the friends table and
 * the balance, and that logging out finishes settings, empties the token and resets the nickname
 * on the main screen. Each confirmation taps btn_confirm on the latest dialog, then idles.
 */
package com.cyvatia.xiniu.wallet

import android.view.View
import android.widget.TextView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.clickText
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Friend
import com.cyvatia.xiniu.follow
import com.cyvatia.xiniu.idle
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.activity.SettingsActivity
import com.cyvatia.xiniu.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J15: settings show the cache size and version, clear the cache and log out. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun cacheSizeVersionClearCacheAndLogout() {
        TestServer.server
        TestServer.login("13800000093")
        val home = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        val main = home.get()
        clickText(main.window.decorView, "我的")
        // The profile request started by the tab finishes before any cache or data is written.
        waitUntil("the profile") { UserCache.getUserInfoResp() != null }
        // 4096 bytes guarantee at least 4.00K in the size shown below.
        File(main.cacheDir, "pic.bin").writeBytes(ByteArray(4096)) // and what the screens cached
        DBManager.getInstance().saveOrUpdateFriend(Friend("f1", "路飞", "/a.png", "路飞"))
        UserCache.saveBalance("9.00")

        main.findViewById<View>(R.id.rl_settings).performClick()
        val settings = follow(SettingsActivity::class.java)
        // The pattern takes 4.00K to 9.99K or any whole part of two or more digits, e.g. 12.34K,
        // since other cached files may add to the 4 K written above.
        assertTrue(settings.findViewById<TextView>(R.id.tvCache).text.toString().matches(Regex("([4-9]|\\d\\d+)\\.\\d\\dK")))
        assertEquals("1.0.0", settings.findViewById<TextView>(R.id.tvVersionName).text.toString())

        settings.findViewById<View>(R.id.rlClearCache).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        // After clearing, the size reads 0K, with no decimals, unlike the earlier value.
        assertEquals("0K", settings.findViewById<TextView>(R.id.tvCache).text.toString())
        assertTrue(DBManager.getInstance().friends.isEmpty())
        assertEquals("", UserCache.getBalance())

        settings.findViewById<View>(R.id.tvLoginOut).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        assertTrue(settings.isFinishing)
        assertEquals("", UserCache.getToken())
        // The main screen, still alive under settings, shows the signed-out label once the token
        // is gone.
        assertEquals("点击登录", main.findViewById<TextView>(R.id.tv_nike_name).text.toString())
        home.pause().stop().destroy()
    }
}
