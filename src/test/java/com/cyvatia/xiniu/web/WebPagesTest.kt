/*
 * Opens WebViewActivity with title, url and isHelp extras, the way the Me tab does, and checks
 * what its WebView loads; the WebView is found as a child of flContainer. The help page is shared
 * twice: signed out, which starts LoginActivity, then after TestServer.login, after which the
 * invite link from the server is stored in UserCache. Last, the tutorial list's first row starts
 * WebViewActivity with that article's title and url, and the page opened from that intent loads
 * the url.
 */
package com.cyvatia.xiniu.web

import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.materials.waitUntil
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.activity.LoginActivity
import com.cyvatia.xiniu.ui.activity.TutorialActivity
import com.cyvatia.xiniu.ui.activity.WebViewActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    /**
     * setup takes the page through create, start and resume before any check.
     */
    private fun open(intent: Intent): WebViewActivity =
        Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()

    private fun webView(page: WebViewActivity): WebView? {
        val container = page.findViewById<FrameLayout>(R.id.flContainer)
        // Returns null until a WebView has been added to the container, so loadedUrl stays null
        // and waitUntil keeps polling.
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<WebView>().firstOrNull()
    }

    /**
     * lastLoadedUrl is the url that Robolectric's WebView shadow recorded from the last load call.
     */
    private fun loadedUrl(page: WebViewActivity): String? = webView(page)?.let { shadowOf(it).lastLoadedUrl }

    private fun share(page: WebViewActivity) {
        // The share entry sits in the dialog opened by the toolbar's more button.
        page.findViewById<View>(R.id.ibToolbarMore).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_share_wx).performClick()
    }

    /** J22: the guide opens the server's guide URL and shares the invite link; articles open their page. */
    @Test
    fun helpPageShareAndTutorialArticles() {
        TestServer.server
        val app = RuntimeEnvironment.getApplication()
        // The way the "Me" tab opens the guide.
        val guide = open(Intent(app, WebViewActivity::class.java).putExtra("title", "使用指南")
            .putExtra("url", "https://app.example/other/guide/list").putExtra("isHelp", true))
        assertEquals("使用指南", guide.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The page loads files/guide.html on the test server, not the url passed in the intent.
        waitUntil("guide loaded") { loadedUrl(guide) == TestServer.server.baseUrl() + "files/guide.html" }
        // MIXED_CONTENT_NEVER_ALLOW blocks http resources on an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(guide)!!.settings.mixedContentMode)

        // Sharing needs a signed-in user; then it fetches the invite link and shares it (no WeChat here).
        share(guide)
        // Signed out, sharing starts the login screen instead.
        assertEquals(LoginActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        val token = TestServer.login("13900002201")
        share(guide)
        // The share itself fails in the test environment, and that failure toast marks the end of
        // the flow.
        waitUntil("share reported") { ShadowToast.getTextOfLatestToast() == "分享失败" }
        // Fetches the same invite data with the user's token to compare with what the app cached.
        val invite = JsonParser.parseString(TestServer.request("GET", "main/invite/data", token = token)).asJsonObject["data"].asJsonObject
        assertEquals(invite["invitation_url"].asString, UserCache.getInviteUrl())

        // Tutorial list: rows from the server; a tap opens the article in the browser, which loads its URL.
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, Intent(app, TutorialActivity::class.java)).setup().get()
        val list = tutorial.findViewById<RecyclerView>(R.id.recordList)
        // Waits for the 4 rows and for row 0 to be bound, since its view holder exists only after
        // layout.
        waitUntil("articles") { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("如何发布素材", row.findViewById<TextView>(R.id.tv_tutorial_title).text.toString())
        row.findViewById<View>(R.id.llTutorial).performClick()
        val article = shadowOf(tutorial).nextStartedActivity
        // The article intent carries the row's title, and it is opened directly to check the page
        // it leads to.
        assertEquals("如何发布素材", article.getStringExtra("title"))
        val page = open(article)
        waitUntil("article loaded") { loadedUrl(page) == article.getStringExtra("url") }
        assertEquals("如何发布素材", page.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
