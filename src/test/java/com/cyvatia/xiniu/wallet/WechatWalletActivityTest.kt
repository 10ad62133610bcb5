/*
 * Opens the wallet screen, enters a balance through InputContentActivity and checks it on that
 * screen and on a second, fresh wallet screen. A second test signs a VIP in through Ui.signInAsVip
 * and expects the watermark gone on both the wallet and the bill screens. It then takes the
 * returned main screen through to destroy.
 */
package com.cyvatia.xiniu.wallet

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.follow
import com.cyvatia.xiniu.moments.Ui
import com.cyvatia.xiniu.start
import com.cyvatia.xiniu.ui.activity.BillActivity
import com.cyvatia.xiniu.ui.activity.InputContentActivity
import com.cyvatia.xiniu.ui.activity.WechatWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J10: the wallet balance; the watermark of the wallet and bill screens. */
@RunWith(RobolectricTestRunner::class)
class WechatWalletActivityTest {

    /**
     * The balance is read from the same view that is tapped to edit it.
     */
    private fun balance(wallet: WechatWalletActivity) = wallet.findViewById<TextView>(R.id.ev_wallet).text.toString()

    @Test
    fun enteredBalanceShowsAndStays() {
        val wallet = start(WechatWalletActivity::class.java)
        assertEquals(View.VISIBLE, wallet.findViewById<View>(R.id.rl_waterMark).visibility)

        wallet.findViewById<View>(R.id.ev_wallet).performClick()
        val input = follow(InputContentActivity::class.java)
        // Sending with the field empty leaves the input screen open.
        input.findViewById<View>(R.id.btnToolbarSend).performClick()
        assertFalse("an empty amount is refused", input.isFinishing)
        input.findViewById<EditText>(R.id.etInput).setText("1234.5")
        input.findViewById<View>(R.id.btnToolbarSend).performClick()
        Ui.returnResult(wallet, input)
        // The text shows as typed, 1234.5, without padding to two decimals.
        assertEquals("1234.5", balance(wallet))

        // A fresh wallet screen shows the same value, so the balance is stored, not only held by
        // the first screen.
        assertEquals("1234.5", balance(start(WechatWalletActivity::class.java)))
    }

    @Test
    fun watermarkGoesOnlyForVip() {
        val home = Ui.signInAsVip("13800000092")
        assertEquals(View.GONE, start(WechatWalletActivity::class.java).findViewById<View>(R.id.rl_waterMark).visibility)
        assertEquals(View.GONE, start(BillActivity::class.java).findViewById<View>(R.id.rl_waterMark).visibility)
        home.pause().stop().destroy()
    }
}
