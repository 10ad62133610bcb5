/*
 * Covers the VIP screens against the test server. Buying a plan cannot complete without WeChat, so
 * the user must stay non-VIP. The redeem flow first tries a refused code, then one registered on
 * the server, after which the server must report the user as VIP and the VIP screen must close.
 * The second test feeds pay results straight into WXPayEntryActivity through onResp.
 */
package com.cyvatia.xiniu.account

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.follow
import com.cyvatia.xiniu.idle
import com.cyvatia.xiniu.ui.activity.RedemptionCodeActivity
import com.cyvatia.xiniu.ui.activity.RedemptionSuccessActivity
import com.cyvatia.xiniu.ui.activity.VipActivity
import com.cyvatia.xiniu.waitUntil
import com.cyvatia.xiniu.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VipTest {

    /** A bought plan stays unpaid without WeChat; only a registered redeem code makes the user VIP. */
    @Test
    fun buyPlanAndRedeemCode() {
        val token = TestServer.login("13800160001")
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        vip.v<View>(R.id.ivAnnualPayment).performClick()
        // There is no event to wait for here. About a second of idling lets any order request
        // finish before the server is asked whether the user became VIP.
        repeat(25) { idle(); Thread.sleep(40) }
        // Without a completed payment, the server must still report the user as not VIP.
        assertFalse(Api.data("GET", "main/user", token)["is_vip"].asBoolean)
        assertFalse(vip.isFinishing)

        vip.v<View>(R.id.tvRedemptionCode).performClick()
        val redeem = follow(RedemptionCodeActivity::class.java, passOver = true)
        redeem.v<EditText>(R.id.etRedemptionCode).setText("NOT-A-CODE")
        redeem.v<View>(R.id.tvGetVarifyCode).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "兑换码无效或已使用" }
        assertFalse(redeem.isFinishing || Api.data("GET", "main/user", token)["is_vip"].asBoolean)

        // Codes are accepted only after being registered on the server, so this exact text would
        // have been refused before this line.
        TestServer.server.registerRedeemCode("GIFT-2024")
        redeem.v<EditText>(R.id.etRedemptionCode).setText("GIFT-2024")
        redeem.v<View>(R.id.tvGetVarifyCode).performClick()
        waitUntil("the redemption") { redeem.isFinishing }
        assertTrue(Api.data("GET", "main/user", token)["is_vip"].asBoolean)
        // A successful redemption also closes the VIP screen behind it.
        assertTrue(vip.isFinishing)
        val success = follow(RedemptionSuccessActivity::class.java, passOver = true)
        success.iv_back.performClick()
        assertTrue(success.isFinishing)
    }

    /** The pay result screen: a cancelled payment only closes it; a paid one closes the VIP screen. */
    @Test
    fun payResultScreen() {
        TestServer.login("13800160002")
        // The VIP screen is opened first, so the test can see whether a pay result closes it.
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val cancelled = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // An errCode of -2 must produce the cancel toast and close only the result screen.
        cancelled.onResp(PayResp().apply { errCode = -2 })
        assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast())
        assertTrue(cancelled.isFinishing)
        assertFalse(vip.isFinishing)

        val paid = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        paid.onResp(PayResp().apply { errCode = 0 })
        // An errCode of 0 counts as paid. After 100 ms of looper time, both the result screen and
        // the VIP screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(paid.isFinishing && vip.isFinishing)
    }
}
