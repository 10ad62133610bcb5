/*
 * Drives the contact screens through Robolectric against the local database. Contacts are stored
 * directly with DBManager, screens are started, and each follow-on screen is picked up in turn;
 * what each screen saves is then read back from the database. The list test creates two contacts
 * through the create screen, one with a library avatar and one with an album photo. It then checks
 * the list order, the index letters and that a row opens the contact's info screen. The info test
 * takes one contact through an avatar change, chat, edit and delete, then covers a contact no
 * longer stored and the user's own entry.
 */
package com.cyvatia.xiniu.chat

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.chat.ChatScreens.answer
import com.cyvatia.xiniu.chat.ChatScreens.friend
import com.cyvatia.xiniu.chat.ChatScreens.latestDialog
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.follow
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.nextStarted
import com.cyvatia.xiniu.pickPhotos
import com.cyvatia.xiniu.row
import com.cyvatia.xiniu.start
import com.cyvatia.xiniu.ui.activity.AvatarLibActivity
import com.cyvatia.xiniu.ui.activity.ContactActivity
import com.cyvatia.xiniu.ui.activity.ContactInfoActivity
import com.cyvatia.xiniu.ui.activity.CreateContactActivity
import com.cyvatia.xiniu.ui.activity.InputContentActivity
import com.cyvatia.xiniu.ui.activity.SessionActivityV2
import com.cyvatia.xiniu.util.DbUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** J5: the contact list, creating contacts and the contact's own screen. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {

    /**
     * One shared DBManager instance; every test seeds and checks its rows through it.
     */
    private val db = DBManager.getInstance()

    @Test
    fun createdContactsJoinTheListSortedByPinyinWithIndexLetters() {
        // Two contacts are stored before the list opens, so the ones created below are sorted in
        // among them.
        db.saveOrUpdateFriend(friend("1", "Bob"))
        db.saveOrUpdateFriend(friend("2", "Amy"))
        val screen = Robolectric.buildActivity(ContactActivity::class.java, Intent()).setup()
        val contacts = screen.get()
        val list = contacts.findViewById<RecyclerView>(R.id.rvContacts)

        // 张三: nickname typed on the input screen, avatar from the avatar library
        row(list, 0).performClick()
        // Row 0 of the list is the entry that opens the create screen; contacts start at row 1.
        var create = follow(CreateContactActivity::class.java)
        create.findViewById<View>(R.id.tvContactCreate).performClick()
        // Creating with no nickname is refused with a toast, and the nickname check comes before
        // the avatar check.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        create.findViewById<View>(R.id.etNickName).performClick()
        // The nickname comes back as the input screen's answer under the extra "input".
        answer(create, Intent().putExtra("input", "张三"))
        create.findViewById<View>(R.id.tvContactCreate).performClick()
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast())
        create.findViewById<View>(R.id.rlSelAvatar).performClick()
        latestDialog().findViewById<View>(R.id.tv_ios_choos_first).performClick()
        // The first dialog option opens the avatar library with type 4; the chosen avatar comes
        // back under the extra "avatar".
        assertEquals(4, nextStarted(AvatarLibActivity::class.java).getIntExtra("type", 0))
        answer(create, Intent().putExtra("avatar", "avatar/7.png"))
        create.findViewById<View>(R.id.tvContactCreate).performClick()
        // With both a nickname and an avatar set, creating finishes the screen.
        assertTrue(create.isFinishing)

        // 阿明: avatar from the album (the camera answers the same way)
        row(list, 0).performClick()
        create = follow(CreateContactActivity::class.java)
        create.findViewById<View>(R.id.etNickName).performClick()
        answer(create, Intent().putExtra("input", "阿明"))
        create.findViewById<View>(R.id.rlSelAvatar).performClick()
        // The second dialog option leads to picking a photo, and its path becomes the portrait.
        latestDialog().findViewById<View>(R.id.tv_ios_choos_second).performClick()
        pickPhotos(create, "/album/a.jpg")
        create.findViewById<View>(R.id.tvContactCreate).performClick()

        val zhang = db.friends.first { it.name == "张三" }
        // The stored spelling is the upper-case pinyin of the nickname with no space: 张三 gives
        // ZHANGSAN.
        assertEquals("ZHANGSAN", zhang.displayNameSpelling)
        assertEquals("avatar/7.png", zhang.portraitUri)
        assertEquals("/album/a.jpg", db.friends.first { it.name == "阿明" }.portraitUri)

        // back on the list: AMING, AMY, BOB, ZHANGSAN; a letter only on the first of its initial
        screen.pause().resume()
        row(list, 4)
        // After the pause and resume, rows 1 to 4 hold the four contacts sorted by spelling:
        // AMING, AMY, BOB, ZHANGSAN.
        val shown = (1..4).map { row(list, it) }
        assertEquals(listOf("阿明", "Amy", "Bob", "张三"), shown.map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        // An index letter shows only on the first contact of each initial. Amy follows 阿明 under A,
        // so its index is hidden and is read here as an empty string.
        assertEquals(listOf("A", "", "B", "Z"), shown.map {
            val index = it.findViewById<TextView>(R.id.tvIndex)
            if (index.visibility == View.VISIBLE) index.text.toString() else ""
        })
        shown[3].performClick()
        // Tapping a contact opens its info screen with its userId as the extra.
        assertEquals(zhang.userId, nextStarted(ContactInfoActivity::class.java).getStringExtra("userId"))
    }

    @Test
    fun contactInfoChangesAvatarChatsModifiesAndDeletes() {
        db.saveOrUpdateFriend(friend("7", "Ann"))
        // The info screen is opened by userId alone and shows the stored name.
        val info = start(ContactInfoActivity::class.java, Intent().putExtra("userId", "7"))
        assertEquals("Ann", info.findViewById<TextView>(R.id.tvUserName).text.toString())

        info.findViewById<View>(R.id.iv_avatar).performClick()
        pickPhotos(info, "/album/ann.jpg")
        // Picking a photo on the avatar writes it straight onto the stored friend.
        assertEquals("/album/ann.jpg", db.getFriendById("7").portraitUri)

        // send message: one one-to-one session per friend, opened again on the next time
        info.findViewById<View>(R.id.tvSendMsg).performClick()
        val chat = nextStarted(SessionActivityV2::class.java)
        // The chat opens as session type 1, one-to-one, and the new session carries the friend's
        // id and current avatar.
        assertEquals(1, chat.getIntExtra("sessionType", 0))
        val session = db.getSessionsById(chat.getStringExtra("sessionId"))
        assertEquals("7", session.userId)
        assertEquals("/album/ann.jpg", session.portraitUri)
        start(ContactInfoActivity::class.java, Intent().putExtra("userId", "7"))
            .findViewById<View>(R.id.tvSendMsg).performClick()
        // Sending a message to the same friend again reopens the same session rather than adding
        // another, so only one one-to-one session exists.
        assertEquals(session.sessionId, nextStarted(SessionActivityV2::class.java).getStringExtra("sessionId"))
        assertEquals(1, db.sessionsOfChat.size)

        // modify: new name and library avatar, also on the session
        start(ContactInfoActivity::class.java, Intent().putExtra("userId", "7"))
            .findViewById<View>(R.id.tvModifyInfo).performClick()
        val modify = follow(CreateContactActivity::class.java)
        // The edit screen is the create screen, filled with the stored name.
        assertEquals("Ann", modify.findViewById<TextView>(R.id.etNickName).text.toString())
        modify.findViewById<View>(R.id.etNickName).performClick()
        // Tapping the nickname opens the input screen; its intent is taken from the started list
        // before the answer is fed back.
        nextStarted(InputContentActivity::class.java)
        answer(modify, Intent().putExtra("input", "安娜"))
        modify.findViewById<View>(R.id.rlSelAvatar).performClick()
        latestDialog().findViewById<View>(R.id.tv_ios_choos_first).performClick()
        answer(modify, Intent().putExtra("avatar", "avatar/3.png"))
        // On edit, the toolbar button saves in place of the create button, and the new name,
        // spelling and avatar reach both the friend and its session.
        modify.findViewById<View>(R.id.btnToolbarSend).performClick()
        val ann = db.getFriendById("7")
        assertEquals("安娜", ann.name)
        assertEquals("ANNA", ann.displayNameSpelling)
        assertEquals("avatar/3.png", db.getSessionsById(session.sessionId).portraitUri)
        // Editing updates the friend in place rather than adding a second one.
        assertEquals(1, db.friends.size)
        start(ContactInfoActivity::class.java, Intent().putExtra("userId", "7"))
            .findViewById<View>(R.id.tvSendMsg).performClick()
        // The chat title follows the edited name.
        assertEquals("安娜", follow(SessionActivityV2::class.java).findViewById<TextView>(R.id.tvTitle).text.toString())

        // delete: the friend and its session go
        val last = start(ContactInfoActivity::class.java, Intent().putExtra("userId", "7"))
        last.findViewById<View>(R.id.tvDelete).performClick()
        assertNull(db.getFriendById("7"))
        // Deleting removes the friend together with its chat session and closes the info screen.
        assertNull(db.getSessionsById(session.sessionId))
        assertTrue(last.isFinishing)

        // a contact no longer stored: a picked avatar is only shown
        val gone = start(ContactInfoActivity::class.java, Intent().putExtra("userId", "7"))
        gone.findViewById<View>(R.id.iv_avatar).performClick()
        pickPhotos(gone, "/album/gone.jpg")
        // For a userId no longer stored the screen still opens, and picking an avatar does not
        // create the friend again.
        assertNull(db.getFriendById("7"))

        // the user's own entry: its avatar is also the user's
        DbUtil.resetDefaultUser(RuntimeEnvironment.getApplication())
        // Opening the info screen on the user's own id and picking a photo sets both the cached
        // user avatar and the matching friend row.
        val own = start(ContactInfoActivity::class.java, Intent().putExtra("userId", UserCache.getId()))
        own.findViewById<View>(R.id.iv_avatar).performClick()
        pickPhotos(own, "/album/me.jpg")
        assertEquals(listOf("/album/me.jpg", "/album/me.jpg"), listOf(UserCache.getAvatar(), db.getFriendById(UserCache.getId()).portraitUri))
    }
}
