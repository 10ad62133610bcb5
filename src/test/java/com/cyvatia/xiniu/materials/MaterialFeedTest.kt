/*
 * Drives the materials tab of the main screen against the shared TestServer. The first test seeds
 * at least twelve category-3 materials through seedMaterial, browses signed out, then signs in.
 * Signed in, it exercises collect, the save sheet, picture preview, pull-to-refresh, load-more and
 * a refresh that shrinks another tab's list. The second test gives the server an empty category
 * list and checks that the tab strip stays empty without a crash. It then restores the categories
 * and lets a connectivity broadcast load them. Both tests hold TestServer.server's lock wherever a
 * request must stay in flight, and tearDown closes the main screens.
 */
package com.cyvatia.xiniu.materials

import android.Manifest
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.clickText
import com.cyvatia.xiniu.closeMains
import com.cyvatia.xiniu.findText
import com.cyvatia.xiniu.main.asked
import com.cyvatia.xiniu.main.regainNetwork
import com.cyvatia.xiniu.main.settle
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.noCrash
import com.cyvatia.xiniu.row
import com.cyvatia.xiniu.startMain
import com.cyvatia.xiniu.ui.activity.LoginActivity
import com.cyvatia.xiniu.ui.activity.MaterialSubmitActivity
import com.cyvatia.xiniu.ui.fragment.MaterialFragment
import com.cyvatia.xiniu.ui.fragment.MaterialItemFragment
import com.cyvatia.xiniu.ui.view.ninegrid.ImageNineGridView2
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonArray
import com.previewlibrary.GPreviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MaterialFeedTest {

    @After
    fun tearDown() = closeMains()

    /** J16: tabs, the list, its login gates, collect, save + copy + WeChat sheet, preview, refresh, load more. */
    @Test
    fun browseCollectSavePreviewRefreshAndLoadMore() {
        TestServer.server
        val token = TestServer.login("13900001601")
        // Eleven fillers plus the titled material give category 3 at least twelve rows. That fills
        // the first page of ten and leaves a second page for load-more.
        repeat(11) { seedMaterial(token, 3, "filler $it") }
        val title = "feed ${System.nanoTime()}"
        // Seeded last, so it is the newest and shows as the top row, and it carries the picture
        // used by save and preview.
        seedMaterial(token, 3, title, withPicture = true)
        UserCache.saveToken("") // browse signed out first

        val app = RuntimeEnvironment.getApplication()
        // With checkActivities on, Robolectric throws when an activity cannot be resolved from the
        // manifest, so every started screen is checked to exist.
        shadowOf(app).checkActivities(true)
        val main = startMain()
        clickText(main.window.decorView, "素材", shownOnly = true)
        lateinit var feed: MaterialFragment
        // The fragment may not be attached yet. The lambda returns false until it exists and its
        // pager holds the four categories from the server.
        waitUntil("category tabs") {
            feed = main.supportFragmentManager.fragments.filterIsInstance<MaterialFragment>().firstOrNull()
                ?: return@waitUntil false
            feed.pagerAdapter!!.count == 4
        }
        assertNotNull(findText(feed.view!!, "励志", shownOnly = true))
        // Tab 0 lists the category-3 materials, since the newest seeded title turns up as its top
        // row.
        val page: MaterialItemFragment = feed.pagerAdapter!!.getFragment(0)
        val list = page.view!!.findViewById<RecyclerView>(R.id.recordList)
        // The first page is ten rows, even though more matching materials exist.
        waitUntil("first page") { page.adapter.data.size == 10 }
        var top = row(list, 0)
        assertEquals(title, top.findViewById<TextView>(R.id.tv_content).text.toString())

        // Signed out: submitting and collecting open the login screen.
        feed.view!!.findViewById<View>(R.id.ivSubmit).performClick()
        // nextStartedActivity pops the started intent, so each assertion sees only the activity
        // started by the click before it.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        top.findViewById<View>(R.id.iv_collection).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // The token is read at click time, so the same buttons now go through without restarting
        // the screen.
        UserCache.saveToken(token)
        feed.view!!.findViewById<View>(R.id.ivSubmit).performClick()
        assertEquals(MaterialSubmitActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        top.findViewById<View>(R.id.iv_collection).performClick()
        // The collect flag comes from the adapter's data, which is updated once the server
        // replies.
        waitUntil("collected") { page.adapter.data[0].isIs_collect }
        // The row is fetched again, since the collect update may have rebound or replaced the view
        // holding it.
        top = row(list, 0)
        assertEquals("1", top.findViewById<TextView>(R.id.tv_collection).text.toString())
        // type=1 is the user's collection list on the server, so the collected title must appear
        // there.
        assertTrue(TestServer.request("GET", "cont/user/material?type=1&page=1", token = token).contains(title))

        // Save: the sheet opens and copies the text; after the save it offers WeChat (not installed).
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        lateinit var sheet: Dialog
        // While the picture is still on its way (the server held), the sheet does not say it is saved.
        Glide.get(app).clearMemory()
        thread { Glide.get(app).clearDiskCache() }.join()
        synchronized(TestServer.server) {
            top.findViewById<View>(R.id.iv_share).performClick()
            waitUntil("text copied") { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == title }
            sheet = ShadowDialog.getLatestDialog()
            assertTrue(sheet.isShowing)
            // Twenty rounds of 10 ms sleep and 100 ms of looper time would let an unblocked save
            // finish. The sheet must still not show the saved message.
            repeat(20) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            assertNotEquals("此素材文字已复制成功", sheet.findViewById<TextView>(R.id.tv_cotent1).text.toString())
        }
        // With the lock released, the picture arrives and the sheet switches to the saved text.
        waitUntil("saved") { sheet.findViewById<TextView>(R.id.tv_cotent1).text.toString() == "此素材文字已复制成功" }
        // Exactly one image insert into MediaStore's external images shows the picture was saved
        // once.
        assertEquals(1, shadowOf(app.contentResolver).insertStatements.count { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })
        sheet.findViewById<ImageView>(R.id.iv_wechat).performClick()
        waitUntil("sheet closed") { !sheet.isShowing }
        // With the messaging app absent, tapping its icon closes the sheet and starts no activity.
        assertNull(shadowOf(main).nextStartedActivity)

        // Preview: tapping the picture opens the previewer on it.
        top.findViewById<ImageNineGridView2>(R.id.imageLayout).imageViews[0].performClick()
        val preview = shadowOf(main).nextStartedActivity
        assertEquals(GPreviewActivity::class.java.name, preview.component!!.className)
        // The previewer gets the row's own picture URL list as its extra.
        assertEquals(page.adapter.data[0].pic, preview.getStringArrayListExtra("previewlibrary.urls"))

        // Pull down: page 1 again, replacing the rows, with the newest on top.
        val newest = "newest ${System.nanoTime()}"
        seedMaterial(token, 3, newest)
        val refresh = page.view!!
        // Dragging down from y 10 to 250 on the page's root view triggers pull-to-refresh.
        drag(refresh, 10f, 250f)
        waitUntil("refreshed") { page.adapter.data[0].title == newest }
        // Still ten rows: a refresh reloads page 1 and replaces the data rather than appending to
        // it.
        assertEquals(10, page.adapter.data.size)

        // Pull up at the bottom: the next page is appended.
        list.scrollToPosition(9)
        // canScrollVertically(1) false means the list sits at its bottom, which the pull-up needs
        // before it loads more.
        waitUntil("scrolled to the end") { !list.canScrollVertically(1) }
        drag(refresh, 250f, 10f)
        waitUntil("second page") { page.adapter.data.size > 10 }
        val ids = page.adapter.data.map { it.id }
        // The second page is appended without repeating any id already in the list.
        assertEquals(ids.size, ids.toSet().size)
        assertFalse(ids.isEmpty())

        // A refresh that brings fewer rows shows the rows it brought.
        val older = "older ${System.nanoTime()}"
        seedMaterial(token, 5, older)
        // Category 5 shows on pager index 2. The wait below expects exactly these two rows, so no
        // other category-5 material is expected on the server.
        val gone = seedMaterial(token, 5, "gone ${System.nanoTime()}")
        feed.view!!.findViewById<ViewPager>(R.id.view_main).currentItem = 2
        val funny: MaterialItemFragment = feed.pagerAdapter!!.getFragment(2)
        waitUntil("two rows") { funny.view != null && funny.adapter.data.size == 2 }
        val funnyList = funny.view!!.findViewById<RecyclerView>(R.id.recordList)
        // Laying out row 1 first means the shrinking refresh has to drop a row that is already
        // bound.
        row(funnyList, 1)
        // The material is deleted on the server before the refresh, so the reply brings one row
        // instead of two.
        TestServer.request("DELETE", "cont/user/material?id=$gone", token = token)
        drag(funny.view!!, 10f, 250f)
        waitUntil("one row") { funny.adapter.data.size == 1 }
        assertEquals(older, row(funnyList, 0).findViewById<TextView>(R.id.tv_content).text.toString())
    }

    /** J16: an empty category list at first leaves the strip without tabs; a regained network loads them. */
    @Test
    fun emptyCategoriesAtFirstThenLoadedOnNetworkRegain() {
        // setCategories returns the previous list, kept here so it can be restored after the empty
        // phase.
        val categories = TestServer.server.setCategories(JsonArray())
        val main = startMain()
        lateinit var feed: MaterialFragment
        noCrash {
            // Holding the lock keeps the category request running long enough to be seen in
            // asked(). Releasing it lets the empty reply through.
            synchronized(TestServer.server) {
                clickText(main.window.decorView, "素材", shownOnly = true)
                waitUntil("categories asked") { "/cont/material/category" in asked() }
            }
            waitUntil("empty reply") { "/cont/material/category" !in asked() }
            // settle() runs the looper for a while so that the empty reply is fully applied before
            // the tab count is read.
            settle()
            feed = main.supportFragmentManager.fragments.filterIsInstance<MaterialFragment>().single()
            assertEquals(0, feed.view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).tabCount)
        }
        TestServer.server.setCategories(categories)
        // The connectivity broadcast makes the feed ask for categories again, now that the server
        // has four to return.
        regainNetwork()
        waitUntil("category tabs") { feed.view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).tabCount == 4 }
    }
}
