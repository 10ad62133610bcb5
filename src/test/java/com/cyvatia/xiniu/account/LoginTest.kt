/*
 * Walks sign-in through the real login and verification screens against the test server. The first
 * test starts signed out and checks that a seven-digit phone starts nothing. It lets the
 * verification screen request an SMS code and delivers that code as a system SMS broadcast built
 * by smsPdu. It then advances the clock past the resend countdown, signs in and binds an inviter's
 * code. The second test covers a phone that is already registered, a wrong code, and the WeChat
 * entry, which must leave the user signed out. UserCache is cleared after each login done for
 * setup, so every screen begins without a token.
 */
package com.cyvatia.xiniu.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.follow
import com.cyvatia.xiniu.idle
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.started
import com.cyvatia.xiniu.ui.activity.InviteCodeActivity
import com.cyvatia.xiniu.ui.activity.LoginActivity
import com.cyvatia.xiniu.ui.activity.VerificationActivity
import com.cyvatia.xiniu.waitUntil
import com.cyvatia.xiniu.wight.VerifyCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /** Phone → SMS code (countdown, filled from the SMS) → token; a first login then binds an invite code. */
    @Test
    fun firstLoginBySmsThenInviteCode() {
        val inviterToken = TestServer.login("13800120001")
        val inviteCode = Api.data("GET", "main/invite/data", inviterToken)["invitation_code"].asString
        // The inviter's login saved a token. Clearing the cache makes the screens start as a
        // signed-out user.
        UserCache.clearUserInfo()
        val phone = "13800120002"

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A seven-digit number must be rejected before any screen is started.
        login.v<EditText>(R.id.etPhone).setText("1380012")
        login.v<View>(R.id.tvGetVarifyCode).performClick()
        assertTrue(started().isEmpty())
        login.v<EditText>(R.id.etPhone).setText(phone)
        login.v<View>(R.id.tvGetVarifyCode).performClick()
        assertTrue(login.isFinishing)
        val verify = follow(VerificationActivity::class.java, passOver = true)

        // The verification screen requests the code by itself. The test only waits for the server
        // to record it.
        waitUntil("the SMS code") { TestServer.server.lastSmsCode(phone) != null }
        val code = TestServer.server.lastSmsCode(phone)!!
        // The resend button stays disabled while the countdown runs.
        assertFalse(verify.v<View>(R.id.tvResend).isEnabled)
        // The code arrives the way an incoming SMS would. The screen's receiver must pull the
        // digits out of the message text and fill the code view with them.
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", arrayOf<Any>(smsPdu("Your code is $code, valid 5 min")))
                .putExtra("format", "3gpp")
        )
        idle()
        assertEquals(code, verify.v<VerifyCodeView>(R.id.verify_code_view).editContent)
        // Advancing the main looper's clock by 61 seconds ends the countdown without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(verify.v<View>(R.id.tvResend).isEnabled)

        verify.v<View>(R.id.tv_do_login).performClick()
        waitUntil("the login") { verify.isFinishing }
        assertTrue(UserCache.isLogin())
        // A phone that signs in for the first time is sent on to the invite-code screen.
        val invite = follow(InviteCodeActivity::class.java, passOver = true)

        invite.v<EditText>(R.id.et_invite_code).setText(inviteCode)
        invite.v<View>(R.id.tv_do_bind).performClick()
        waitUntil("the binding") { ShadowToast.getTextOfLatestToast() == "绑定成功" }
        // The success toast appears first, and the screen closes only after about a second more of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(invite.isFinishing)
        // The server must now count exactly one invited user for the inviter.
        assertEquals(1, Api.data("GET", "main/invite/data", inviterToken)["invited_users"].asInt)
    }

    /** A known phone is not asked for an invite code, a wrong code is refused, WeChat login gets no token. */
    @Test
    fun returningLoginWrongCodeAndWechat() {
        val phone = "13800120003"
        // The phone is registered on the server first. The token is then dropped, so the same
        // phone comes back as a returning user with no session.
        TestServer.login(phone)
        UserCache.clearUserInfo()
        // The screen is opened directly with the phoneNum extra. Setup alone must trigger the code
        // request, which the next line waits for by its toast.
        val verify = Robolectric.buildActivity(
            VerificationActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VerificationActivity::class.java).putExtra("phoneNum", phone)
        ).setup().get()
        waitUntil("the SMS code") { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        val code = TestServer.server.lastSmsCode(phone)!!

        // Picks a six-digit code that cannot match the real one. For example, if the server sent
        // 000000 the test types 111111; for any other code it types 000000.
        verify.v<VerifyCodeView>(R.id.verify_code_view).setEditText(if (code == "000000") "111111" else "000000")
        verify.v<View>(R.id.tv_do_login).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(UserCache.isLogin() || verify.isFinishing)

        verify.v<VerifyCodeView>(R.id.verify_code_view).setEditText(code)
        verify.v<View>(R.id.tv_do_login).performClick()
        waitUntil("the login") { verify.isFinishing }
        assertTrue(UserCache.isLogin())
        // A returning phone must not be sent to the invite-code screen.
        assertTrue(started().none { it.component?.className == InviteCodeActivity::class.java.name })

        UserCache.clearUserInfo()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.v<View>(R.id.rlWechatLogin).performClick()
        // Two seconds of looper time give any WeChat callback a chance to run. None of them may
        // sign the user in or close the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(UserCache.isLogin() || login.isFinishing)
        assertTrue(started().isEmpty())
    }

    /** A GSM SMS-DELIVER PDU from 10086 carrying [text] in the 7-bit alphabet (ASCII letters, digits). */
    private fun smsPdu(text: String): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x00, 0x04, 0x05, 0x81.toByte(), 0x01, 0x80.toByte(), 0xF6.toByte(), 0x00, 0x00))
        out.write(byteArrayOf(0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00))
        // The length field counts characters (7-bit septets), not the packed bytes that follow it.
        out.write(text.length)
        var bits = 0
        var acc = 0
        // Packs each 7-bit character into an accumulator, lowest bits first, and writes a byte
        // whenever eight bits are ready. For "Yo": 'Y' (0x59) fills 7 bits. 'o' (0x6F) shifted
        // left by 7 brings the accumulator to 0x37D9, so 0xD9 is written and 0x37 is left holding
        // 6 bits.
        for (c in text) {
            acc = acc or (c.code shl bits)
            bits += 7
            while (bits >= 8) {
                out.write(acc and 0xFF)
                acc = acc ushr 8
                bits -= 8
            }
        }
        // Flushes the leftover bits of the last character. For "Yo" this writes 0x37, so two
        // characters take two bytes.
        if (bits > 0) out.write(acc)
        return out.toByteArray()
    }
}
