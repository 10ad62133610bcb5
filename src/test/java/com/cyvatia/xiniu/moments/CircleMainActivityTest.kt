/*
 * Works on the local database rather than the server. @Before stores two friends, and each test
 * seeds Circle rows through DBManager before starting CircleMainActivity. Screens opened from the
 * feed are taken with follow() and driven directly, then their results are handed back to the
 * screen that opened them. The tests cover a post with nine pictures, an author and a time, and
 * likes, comments and delete from a post's menu. They also cover a row of the user's own post
 * rebound to another author's post. The last test checks that settings from CircleMoreActivity
 * reach the feed after pause and resume.
 */
package com.cyvatia.xiniu.moments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Circle
import com.cyvatia.xiniu.db.model.Friend
import com.cyvatia.xiniu.follow
import com.cyvatia.xiniu.idle
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.pickPhotos
import com.cyvatia.xiniu.row
import com.cyvatia.xiniu.start
import com.cyvatia.xiniu.ui.activity.CircleMainActivity
import com.cyvatia.xiniu.ui.activity.CircleMoreActivity
import com.cyvatia.xiniu.ui.activity.CircleSubmitActivity
import com.cyvatia.xiniu.ui.activity.CreateGroupActivity
import com.cyvatia.xiniu.util.SPUtils
import com.cyvatia.xiniu.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J9: the Moments feed, its posts, likes, comments and settings. */
@RunWith(RobolectricTestRunner::class)
class CircleMainActivityTest {

    /**
     * DBManager.getInstance() hands out the database the activities read, so rows saved here are
     * what the screens show.
     */
    private val db = DBManager.getInstance()

    @Before
    fun friends() {
        // With these two friends, the contact picker lists three rows: a header at position 0,
        // then the two contacts.
        db.saveOrUpdateFriend(Friend("f1", "路飞", "/a.png", "路飞", null, null, null, null, "lufei", "lufei"))
        db.saveOrUpdateFriend(Friend("f2", "柯南", "/b.png", "柯南", null, null, null, null, "kenan", "kenan"))
    }

    private fun feed(main: CircleMainActivity) = main.findViewById<RecyclerView>(R.id.rlCircle)

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** Picks the contacts at these list positions (the list has a header at 0). */
    private fun pick(picker: CreateGroupActivity, vararg positions: Int) {
        val list = picker.findViewById<RecyclerView>(R.id.rvContacts)
        // Three items means the header plus both friends, so the positions passed in are valid.
        waitUntil("contacts") { list.adapter!!.itemCount == 3 }
        for (p in positions) row(list, p).performClick()
        idle()
    }

    @Test
    fun newPostWithNinePicturesAuthorAndTimeTopsTheFeed() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // c0's stored time is older than any new post, so it should sort below one.
        db.saveOrUpdateCircle(Circle().apply { circleId = "c0"; content = "older"; time = 1577811661000 })
        val main = start(CircleMainActivity::class.java)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_waterMark).visibility)

        main.findViewById<View>(R.id.iv_add_content).performClick()
        val submit = follow(CircleSubmitActivity::class.java)
        // two batches of five: the grid keeps nine and drops the add tile
        for (batch in 0..1) {
            // The last grid item is the add tile. Two batches of five give ten pictures, but the
            // grid keeps nine and the tile goes away.
            row(submit.mRvMember, submit.mRvMember.adapter!!.itemCount - 1).performClick()
            pickPhotos(submit, *Array(5) { "/pics/p${batch}$it.jpg" })
        }
        assertEquals(9, submit.mRvMember.adapter!!.itemCount)

        submit.rlName.performClick()
        val picker = follow(CreateGroupActivity::class.java)
        // Position 2 is the contact the post ends up credited to, 路飞, stored as f1.
        pick(picker, 2)
        Ui.returnResult(submit, picker)
        assertEquals("路飞", submit.tvSelContactName.text.toString())

        submit.mEtContent.setText("hello")
        submit.tvSubmit.performClick()
        // With no time chosen, submit is refused and the screen stays open.
        assertFalse("a post needs a time", submit.isFinishing)
        submit.rlTime.performClick()
        // Confirming the time dialog sets a time close to now, which the stored post's time is
        // checked against.
        Ui.clickInDialog("确定")
        submit.tvSubmit.performClick()
        Ui.returnResult(main, submit)

        val stored = db.circles.first { it.circleId != "c0" }
        assertEquals("f1", stored.userId)
        assertTrue(Math.abs(System.currentTimeMillis() - stored.time) < 120_000)
        // allImg holds the picture paths joined by commas, and empty pieces are dropped before
        // counting.
        assertEquals(9, stored.allImg.split(",").filter { it.isNotEmpty() }.size)
        val top = row(feed(main), 0)
        assertEquals("路飞", text(top, R.id.tvName))
        assertEquals("hello", text(top, R.id.tv_content))
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.imageLayout).visibility)
        assertEquals("older", text(row(feed(main), 1), R.id.tv_content))
    }

    @Test
    fun likeCommentAndDeleteThroughThePostMenu() {
        // An empty userId makes this the user's own post, so its row shows the delete option, as
        // asserted below.
        db.saveOrUpdateCircle(Circle().apply { circleId = "c1"; userId = ""; content = "mine"; time = 1577811661000 })
        val main = start(CircleMainActivity::class.java)
        fun menu(option: String) {
            row(feed(main), 0).findViewById<View>(R.id.iv_content_comment).performClick()
            Ui.clickInDialog(option)
        }
        assertEquals(View.VISIBLE, row(feed(main), 0).findViewById<View>(R.id.tv_del).visibility)

        menu("点赞")
        val picker = follow(CreateGroupActivity::class.java)
        // The like names are stored and shown in the order the contacts were picked: position 2
        // (路飞) first, then position 1 (柯南).
        pick(picker, 2, 1)
        picker.findViewById<View>(R.id.btnToolbarSend).performClick()
        Ui.returnResult(main, picker)
        assertEquals("路飞,柯南", db.getCircleById("c1").like)
        assertEquals("路飞,柯南", text(row(feed(main), 0), R.id.tv_likes_name))

        menu("评论")
        val comment = follow(CircleSubmitActivity::class.java)
        // In comment mode the time row is hidden, since a comment needs no time.
        assertEquals(View.GONE, comment.rlTime.visibility)
        comment.tvSubmit.performClick()
        assertFalse("an empty comment is refused", comment.isFinishing)
        comment.mEtContent.setText("nice")
        comment.tvSubmit.performClick()
        Ui.returnResult(main, comment)
        val saved = db.getCommentByCircleId("c1").single()
        assertEquals("nice", saved.content)
        // A comment is saved under the signed-in user's id, not a picked contact.
        assertEquals(UserCache.getId(), saved.userId)
        val comments = row(feed(main), 0).findViewById<RecyclerView>(R.id.rv_comment)
        assertEquals(1, comments.adapter!!.itemCount)
        // The comment row prints a name part before ": ", and here that part is empty.
        assertEquals(": nice", text(row(comments, 0), R.id.tvContent))

        menu("删除")
        // Delete needs no confirmation: the post leaves the database and the feed at once.
        assertNull(db.getCircleById("c1"))
        assertEquals(0, feed(main).adapter!!.itemCount)
    }

    /** A row that showed the user's own post, reused for a post whose author is no longer stored. */
    @Test
    fun aReusedRowKeepsNothingOfTheUsersOwnPost() {
        // No friend is stored with the id gone, so this post has no author to show.
        db.saveOrUpdateCircle(Circle().apply { circleId = "c2"; userId = "gone"; content = "theirs"; time = 1577811600000 })
        db.saveOrUpdateCircle(Circle().apply { circleId = "c1"; userId = ""; content = "mine"; time = 1577811661000 })
        val feed = feed(start(CircleMainActivity::class.java))
        val own = row(feed, 0)
        assertEquals(View.VISIBLE, own.findViewById<View>(R.id.tv_del).visibility)
        // Binding position 1 into the holder that showed c1 does by hand what recycling does when
        // the row is reused.
        feed.adapter!!.bindViewHolder(feed.getChildViewHolder(own), 1)
        assertEquals("theirs", text(own, R.id.tv_content))
        assertEquals("", text(own, R.id.tvName))
        // The delete option must be reset to GONE on rebind, or the other author's post would show
        // it.
        assertEquals(View.GONE, own.findViewById<View>(R.id.tv_del).visibility)
    }

    @Test
    fun settingsShowOnTheFeedOnReturn() {
        // The controller is kept so the feed can be paused and resumed after the settings change.
        val controller = Robolectric.buildActivity(CircleMainActivity::class.java).setup()
        val main = controller.get()
        assertEquals(View.GONE, main.findViewById<View>(R.id.llNoRead).visibility)

        main.findViewById<View>(R.id.llScHead).performClick()
        val more = follow(CircleMoreActivity::class.java)
        more.findViewById<View>(R.id.rlCover).performClick()
        pickPhotos(more, "/pics/cover.jpg")
        more.findViewById<View>(R.id.rlNewMsgAvatar).performClick()
        pickPhotos(more, "/pics/face.jpg")
        more.findViewById<EditText>(R.id.etNoRead).setText("3")
        // The feed reads the settings on resume, so a pause and resume is needed for them to show.
        controller.pause().resume()
        idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llNoRead).visibility)
        assertEquals("3条新消息", main.findViewById<TextView>(R.id.tvNewMessage).text.toString())
        val sp = SPUtils.getInstance(main)
        // The picked cover and avatar paths are stored under these keys in SPUtils.
        assertEquals("/pics/cover.jpg", sp.getString("CIRCLE_BG", ""))
        assertEquals("/pics/face.jpg", sp.getString("USER_AVATAR", ""))

        // An empty count hides the new-message bar again on the next resume.
        more.findViewById<EditText>(R.id.etNoRead).setText("")
        controller.pause().resume()
        idle()
        assertEquals(View.GONE, main.findViewById<View>(R.id.llNoRead).visibility)
    }
}
