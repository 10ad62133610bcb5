/*
 * Drives MaterialSubmitActivity against TestServer for a freshly signed-in user. The test types
 * text, triggers the missing-category hint, picks a category from the popup and returns two
 * generated PNGs as an EasyPhotos result. A second tap inside the 5 s double-tap guard posts
 * nothing, as the server's empty own-materials list (type=2) shows. After waiting past the guard,
 * the post goes through and the screen finishes. The server must then list the post with both
 * pictures, also in category 3. A second screen posts text only, which must come back with an
 * empty picture array; pickLife picks the same category for both.
 */
package com.cyvatia.xiniu.materials

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.ui.activity.MaterialSubmitActivity
import com.google.gson.JsonParser
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MaterialSubmitTest {

    /** J17: text, a category from the pop-up and two picked pictures, compressed and posted; then the screen closes. */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a fresh activity from an explicit intent and runs it through setup(), so
     * the two submissions in the test use separate screens.
     */
    private fun open() = Robolectric.buildActivity(MaterialSubmitActivity::class.java, Intent(app, MaterialSubmitActivity::class.java)).setup().get()

    private fun pickLife(screen: MaterialSubmitActivity) {
        screen.findViewById<View>(R.id.ll_sel_category).performClick()
        // tv_1 in the category popup is the category the screen shows as 生活, and the post is
        // expected in the category=3 list.
        shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_1).performClick()
    }

    @Test
    fun submitTextCategoryAndPictures() {
        TestServer.server
        val token = TestServer.login("13900001701")
        val screen = open()
        // The picture grid's adapter is created after setup, so the test waits for it before
        // adding pictures.
        waitUntil("picture grid") { screen.presenter.adapter != null }
        val title = "submitted ${System.nanoTime()}"
        screen.findViewById<EditText>(R.id.mEtContent).setText(title)

        // No category yet: a hint and no upload; the 5 s double-tap guard starts anyway.
        screen.findViewById<TextView>(R.id.tvSubmit).performClick()
        // The refused tap still starts the 5 s guard, which is why the later tap is ignored and
        // the test has to wait out the rest.
        assertEquals("请选择素材分类", ShadowToast.getTextOfLatestToast())
        pickLife(screen)
        assertEquals("生活", screen.findViewById<TextView>(R.id.tv_category).text.toString())

        screen.findViewById<View>(R.id.llAddPic).performClick()
        // The picker launch is popped with its request code, so receiveResult can feed back an
        // answer matching that request.
        val pick = shadowOf(screen).nextStartedActivityForResult
        val photos = ArrayList((1..2).map { i ->
            val f = File(app.cacheDir, "pick$i.png")
            // Two 80x60 PNG files in the cache dir serve as the picked pictures.
            ImageIO.write(BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", f)
            Photo(null, f.path, 80, 60)
        })
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos))
        waitUntil("pictures shown") { screen.picturePaths?.size == 2 && screen.presenter.adapter.itemCount == 2 }

        screen.findViewById<TextView>(R.id.tvSubmit).performClick() // within 5 s of the first tap: ignored
        // Ten rounds of 100 ms sleep and 100 ms of looper time give an accepted tap about a second
        // to post.
        repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // The user is newly signed in, so an empty data array proves the guarded tap posted
        // nothing.
        assertEquals("[]", JsonParser.parseString(TestServer.request("GET", "cont/user/material?type=2&page=1", token = token)).asJsonObject["data"].toString())
        // About 1 s from the loop above plus 4.1 s here takes the next tap beyond 5 s after the
        // first, past the guard.
        Thread.sleep(4100)
        screen.findViewById<TextView>(R.id.tvSubmit).performClick()
        // The pictures are compressed and uploaded before the screen finishes, so this wait allows
        // 15 s.
        waitUntil("posted", 15) { screen.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())

        val mine = JsonParser.parseString(TestServer.request("GET", "cont/user/material?type=2&page=1", token = token)).asJsonObject["data"].asJsonArray
        assertEquals(1, mine.size())
        val posted = mine[0].asJsonObject
        assertEquals(title, posted["title"].asString)
        assertEquals(2, posted["pic"].asJsonArray.size())
        // assertFalse of none() means at least one row in category 3 carries the new title.
        assertFalse(JsonParser.parseString(TestServer.request("GET", "cont/material/list?category=3&page=1", token = token)).asJsonObject["data"]
            .asJsonArray.none { it.asJsonObject["title"].asString == title })

        // Text alone, no picture: posted as well, and listed among the user's own.
        val textOnly = open()
        textOnly.findViewById<EditText>(R.id.mEtContent).setText("$title, text only")
        pickLife(textOnly)
        textOnly.findViewById<TextView>(R.id.tvSubmit).performClick()
        waitUntil("posted without pictures", 15) { textOnly.isFinishing }
        val own = JsonParser.parseString(TestServer.request("GET", "cont/user/material?type=2&page=1", token = token)).asJsonObject["data"].asJsonArray
        // single() demands exactly one own material with this title, and its picture array must be
        // empty.
        assertEquals(0, own.single { it.asJsonObject["title"].asString == "$title, text only" }.asJsonObject["pic"].asJsonArray.size())
    }
}
