/*
 * Drives the invite-and-withdraw flow from start to end against the shared test server. Two users
 * sign in over HTTP, the friend binds the inviter's code, and the server marks the friend VIP
 * before any screen opens. The invite screen, the invited-orders tab and the withdraw screen are
 * then checked against figures read back from the API, not against fixed numbers. A second
 * withdrawal, made after the balance has been spent, must be refused. A destroyed activity must
 * also drop out of BaseApp's list of open screens.
 */
package com.cyvatia.xiniu.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.app.base.BaseApp
import com.cyvatia.xiniu.follow
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.activity.InviteMakeMoneyActivity
import com.cyvatia.xiniu.ui.activity.MyInviteActivity
import com.cyvatia.xiniu.ui.activity.WithdrawActivity
import com.cyvatia.xiniu.ui.activity.WithdrawSuccessActivity
import com.cyvatia.xiniu.ui.fragment.TabInviteOrderFragment
import com.cyvatia.xiniu.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InviteWithdrawTest {

    /** An invited friend's VIP order shows in the figures and the orders tab; the rebate is withdrawn once. */
    @Test
    fun inviteEarningsAndWithdraw() {
        val friend = "13800150002"
        // The friend signs in first. TestServer.login saves each token into UserCache, so the last
        // login wins and the screens below run as the inviter.
        val friendToken = TestServer.login(friend)
        val token = TestServer.login("13800150001")
        // The inviter's own code comes from the API. The friend's PUT on auth/join below binds the
        // friend to that code.
        val code = Api.data("GET", "main/invite/data", token)["invitation_code"].asString
        Api.data("PUT", "auth/join", friendToken, "invitation_code=$code")
        TestServer.server.setVip(friend, "2099-12-31")
        // The balance is read after the friend becomes VIP. Every expected figure below is then
        // whatever the server reports, not a fixed amount.
        val balance = Api.data("GET", "main/user", token)["balance"].asString

        val invite = Robolectric.buildActivity(InviteMakeMoneyActivity::class.java).setup().get()
        // Polls until the invite figures have loaded. The remaining checks read the same screen
        // without waiting again.
        waitUntil("the figures") { invite.text(R.id.tvInviteVipsNum) == "1" }
        assertEquals("1", invite.text(R.id.tvInviteTotalNum))
        assertEquals(balance, invite.text(R.id.tvBalance))
        assertEquals(balance, invite.text(R.id.tvCumulativeIncome))
        // The invite URL that the screen cached must end with the inviter's own code.
        assertTrue(UserCache.getInviteUrl().endsWith(code))

        invite.findViewById<View>(R.id.btnToolbarSend).performClick()
        val mine = follow(MyInviteActivity::class.java, passOver = true)
        val orders = mine.supportFragmentManager.fragments.filterIsInstance<TabInviteOrderFragment>().single()
        waitUntil("the invited orders") { orders.recordAdapter.data.isNotEmpty() }
        assertEquals(friend, orders.recordAdapter.data[0].phone)

        invite.findViewById<View>(R.id.tvWithdraw).performClick()
        val withdraw = follow(WithdrawActivity::class.java, passOver = true)
        waitUntil("the balance") { withdraw.text(R.id.tvBalance) == balance }
        withdraw.findViewById<EditText>(R.id.etAlipayAccount).setText("alipay@example.com")
        withdraw.findViewById<EditText>(R.id.etAlipayNickName).setText("张三")
        withdraw.findViewById<EditText>(R.id.etAlipayTel).setText("13800150001")
        withdraw.findViewById<View>(R.id.tvWithdraw).performClick()
        // A successful withdrawal closes the withdraw screen before the success screen is
        // followed.
        waitUntil("the withdrawal") { withdraw.isFinishing }
        val done = follow(WithdrawSuccessActivity::class.java, passOver = true)
        done.tvSuccess.performClick()
        // The tap on the success screen is expected to close both it and the invite screen
        // underneath.
        assertTrue(done.isFinishing && invite.isFinishing)
        val figures = Api.data("GET", "main/invite/data", token)
        // The whole balance read earlier must now show on the server as withdrawn.
        assertEquals(balance, figures["withdrawal_amount"].asString)

        // A fresh withdraw screen is built directly and given the same details. The balance is
        // already spent, so the server must refuse and the screen must stay open.
        val again = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.etAlipayAccount).setText("alipay@example.com")
        again.findViewById<EditText>(R.id.etAlipayNickName).setText("张三")
        again.findViewById<EditText>(R.id.etAlipayTel).setText("13800150001")
        again.findViewById<View>(R.id.tvWithdraw).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "余额不足，无法提现" }
        assertFalse(again.isFinishing)

        // a closed screen is no longer kept among the open ones
        val closed = Robolectric.buildActivity(WithdrawActivity::class.java).setup().pause().stop().destroy().get()
        assertFalse(BaseApp.activities.contains(closed))
    }

    /**
     * Returns a TextView's text as a plain String, so it can be compared with values from the API.
     */
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
