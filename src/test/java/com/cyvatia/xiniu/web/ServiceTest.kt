/*
 * Opens the customer service screen, taps the button that copies the service id, and checks the
 * clipboard text, the toast and that no activity was started. waitUntil polls until a clip is set
 * before the text is read. Tapping close finishes the screen.
 */
package com.cyvatia.xiniu.web

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.materials.waitUntil
import com.cyvatia.xiniu.ui.activity.ServiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServiceTest {

    /** J23: "go to WeChat" copies the service id; WeChat is not installed, so nothing opens and the screen stays. */
    @Test
    fun copyServiceIdAndTryWeChat() {
        val app = RuntimeEnvironment.getApplication()
        // Built with an explicit intent to ServiceActivity and set up through resume before its
        // title is checked.
        val screen = Robolectric.buildActivity(ServiceActivity::class.java, Intent(app, ServiceActivity::class.java)).setup().get()
        assertEquals("联系客服", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        screen.findViewById<View>(R.id.llGoWechat).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        waitUntil("id copied") { clipboard.primaryClip != null }
        // The first clip item holds the id as plain text.
        assertEquals("example-service", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("粘贴板获取成功", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)

        screen.findViewById<View>(R.id.ivClose).performClick()
        // The close button finishes the screen.
        assertTrue(screen.isFinishing)
    }
}
