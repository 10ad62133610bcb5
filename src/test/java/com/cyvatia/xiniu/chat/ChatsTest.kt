/*
 * Covers one-to-one and group chats, from the tools tab down to the chat editor. Friends and
 * sessions are written straight into the local database through DBManager or LitePal. The first
 * test checks where each tools entry leads as the stored data grows: with nothing stored they go
 * to contacts, with friends to the picker, and with sessions to the chat history. The other tests
 * pick friends in CreateGroupActivity, check the session, group and members that get stored, and
 * reopen them from ChatHistoryActivity and the editor. tearDown runs closeMains after every test.
 */
package com.cyvatia.xiniu.chat

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.chat.ChatScreens.friend
import com.cyvatia.xiniu.chat.ChatScreens.latestDialog
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Groups
import com.cyvatia.xiniu.db.model.Sessions
import com.cyvatia.xiniu.follow
import com.cyvatia.xiniu.clickText
import com.cyvatia.xiniu.closeMains
import com.cyvatia.xiniu.idle
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.nextStarted
import com.cyvatia.xiniu.row
import com.cyvatia.xiniu.start
import com.cyvatia.xiniu.startMain
import com.cyvatia.xiniu.ui.activity.ChatHistoryActivity
import com.cyvatia.xiniu.ui.activity.ContactActivity
import com.cyvatia.xiniu.ui.activity.CreateGroupActivity
import com.cyvatia.xiniu.ui.activity.LoginActivity
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.activity.SessionActivityV2
import com.cyvatia.xiniu.ui.activity.VerificationActivity
import com.cyvatia.xiniu.waitUntil
import com.cyvatia.xiniu.wight.VerifyCodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.crud.DataSupport
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J6 and J7: one-to-one and group chats, from the tools tab to the chat editor. */
@RunWith(RobolectricTestRunner::class)
class ChatsTest {

    /**
     * The app's database helper. The tests use it to seed friends and sessions and to read back
     * what the screens stored.
     */
    private val db = DBManager.getInstance()

    @After
    fun tearDown() = closeMains()

    @Test
    fun toolsEntriesOpenHistoryElsePickerElseContacts() {
        // Reading the lazy property starts the server and points the app at it before the main
        // screen loads.
        TestServer.server
        val main = startMain()
        // Taps a tools entry, idles so the click handler can run, and returns the intent the main
        // screen started.
        fun open(entry: Int): Intent {
            main.findViewById<View>(entry).performClick()
            idle()
            return shadowOf(main).nextStartedActivity
        }
        fun screen(entry: Int) = open(entry).component!!.className
        // With no friends and no sessions stored, both entries lead to ContactActivity.
        assertEquals(ContactActivity::class.java.name, screen(R.id.ll_chat))
        assertEquals(ContactActivity::class.java.name, screen(R.id.ll_group))

        // One stored friend is enough for the chat entry to open the picker in single-selection
        // mode. The group entry opens the picker without single selection.
        db.saveOrUpdateFriend(friend("7", "Ann"))
        val single = open(R.id.ll_chat)
        assertEquals(CreateGroupActivity::class.java.name, single.component!!.className)
        assertTrue(single.getBooleanExtra("isSingleSel", false))
        assertFalse(open(R.id.ll_group).getBooleanExtra("isSingleSel", false))

        // A one-to-one session sends the chat entry to the history. The group entry keeps going to
        // the picker until a group session exists.
        db.saveOrUpdateSession(Sessions("s1", "Ann", null, "7", 1, null))
        assertEquals(ChatHistoryActivity::class.java.name, screen(R.id.ll_chat))
        assertEquals(CreateGroupActivity::class.java.name, screen(R.id.ll_group))
        // Session type 2 is the group kind that the group test's editor intent also carries. This
        // session is saved through LitePal directly.
        Sessions("g1", "群聊", null, null, 2, "g1").save()
        val groups = open(R.id.ll_group)
        assertEquals(ChatHistoryActivity::class.java.name, groups.component!!.className)
        assertTrue(groups.getBooleanExtra("isGroup", false))
    }

    /** Signs [phone] in as a user does: Mine tab → 点击登录 → phone → the SMS code. */
    private fun signIn(main: MainActivityV2, phone: String) {
        clickText(main.window.decorView, "我的")
        clickText(main.window.decorView, "点击登录", shownOnly = true)
        val login = follow(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        login.findViewById<View>(R.id.tvGetVarifyCode).performClick()
        val verify = follow(VerificationActivity::class.java, passOver = true)
        waitUntil("the SMS code") { TestServer.server.lastSmsCode(phone) != null }
        // Types the code the server sent last, the way a user would.
        verify.findViewById<VerifyCodeView>(R.id.verify_code_view).setEditText(TestServer.server.lastSmsCode(phone))
        verify.findViewById<View>(R.id.tv_do_login).performClick()
        waitUntil("the login") { verify.isFinishing }
    }

    @Test
    fun oneFriendPickedMakesOneChatListedInHistoryAndDeletable() {
        db.saveOrUpdateFriend(friend("7", "Ann"))
        db.saveOrUpdateFriend(friend("8", "Bob"))
        TestServer.server
        val main = startMain()
        // The user signs in through the UI first, so the test can check that opening a chat keeps
        // that login.
        signIn(main, "13800160001")
        clickText(main.window.decorView, "工具")
        main.findViewById<View>(R.id.ll_chat).performClick()
        var picker = follow(CreateGroupActivity::class.java)
        // Row 1 is Ann, the first friend row, as the name check further down confirms.
        row(picker.findViewById(R.id.rvContacts), 1).performClick()
        val opened = nextStarted(SessionActivityV2::class.java)
        assertTrue("a new chat keeps the user signed in", UserCache.isLogin())
        assertEquals(1, opened.getIntExtra("sessionType", 0))
        // The session id from the intent must name a stored session for friend 7.
        val session = db.getSessionsById(opened.getStringExtra("sessionId"))
        assertEquals("7", session.userId)
        assertEquals("Ann", session.sessionName)
        assertTrue(picker.isFinishing)

        // picking Ann again opens the same chat; the list now holds the user's own entry too
        picker = start(CreateGroupActivity::class.java, Intent().putExtra("isGroup", false).putExtra("isSingleSel", true))
        val rows = picker.findViewById<RecyclerView>(R.id.rvContacts)
        // After sign-in, the user's own entry appears as a third row showing the prompt to set a
        // nickname.
        assertEquals(listOf("Ann", "Bob", "请设置昵称"), (1..3).map { row(rows, it).findViewById<TextView>(R.id.tvName).text.toString() })
        row(rows, 1).performClick()
        assertEquals(session.sessionId, nextStarted(SessionActivityV2::class.java).getStringExtra("sessionId"))
        // Picking the same friend again reuses the existing session instead of adding a second
        // one.
        assertEquals(1, db.sessionsOfChat.size)

        val history = start(ChatHistoryActivity::class.java, Intent().putExtra("isGroup", false))
        val list = history.findViewById<RecyclerView>(R.id.rvChatHistory)
        assertEquals("Ann", row(list, 0).findViewById<TextView>(R.id.tvName).text.toString())
        row(list, 0).performClick()
        val again = nextStarted(SessionActivityV2::class.java)
        assertEquals(session.sessionId, again.getStringExtra("sessionId"))
        assertEquals(1, again.getIntExtra("sessionType", 0))

        // long press asks, and confirming deletes the chat
        val other = start(ChatHistoryActivity::class.java, Intent().putExtra("isGroup", false))
        // A long press opens a confirmation dialog, and confirming removes the session from the
        // database at once.
        row(other.findViewById(R.id.rvChatHistory), 0).performLongClick()
        latestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(db.sessionsOfChat.isEmpty())
        // The history's toolbar button starts the picker for a new single chat.
        other.findViewById<View>(R.id.btnToolbarSend).performClick()
        assertTrue(nextStarted(CreateGroupActivity::class.java).getBooleanExtra("isSingleSel", false))

        // chats cleared elsewhere while the list is away (as the profile's "clear chat records" does): gone on return
        db.saveOrUpdateSession(Sessions("s9", "Ann", null, "7", 1, null))
        val away = Robolectric.buildActivity(ChatHistoryActivity::class.java, Intent().putExtra("isGroup", false)).setup()
        val awayList = away.get().findViewById<RecyclerView>(R.id.rvChatHistory)
        // Asking for row 0 makes sure the list has bound the seeded session before it is paused.
        row(awayList, 0)
        away.pause()
        // Sessions are deleted while the list is paused. Resuming it must reload from the database
        // and empty the list.
        DataSupport.deleteAll(Sessions::class.java)
        away.resume()
        waitUntil("list emptied") { awayList.adapter!!.itemCount == 0 }
    }

    @Test
    fun severalFriendsPickedMakeAGroupWithMembersAndSession() {
        db.saveOrUpdateFriend(friend("7", "Ann"))
        db.saveOrUpdateFriend(friend("8", "Bob"))
        db.saveOrUpdateFriend(friend("9", "Cat"))
        val picker = start(CreateGroupActivity::class.java, Intent().putExtra("isGroup", true))
        val rows = picker.findViewById<RecyclerView>(R.id.rvContacts)
        val sure = picker.findViewById<Button>(R.id.btnToolbarSend)
        // The confirm button is disabled while nothing is checked.
        assertFalse(sure.isEnabled)
        // The taps go to rows 1, 3, 2 and 3. Row 3 (Cat) is checked and then unchecked again,
        // which leaves rows 1 and 2 (Ann and Bob), so the button reads 确定(2).
        row(rows, 1).performClick()
        row(rows, 3).performClick()
        row(rows, 2).performClick()
        row(rows, 3).performClick()
        assertTrue(sure.isEnabled)
        assertEquals("确定(2)", sure.text.toString())
        sure.performClick()

        val opened = nextStarted(SessionActivityV2::class.java)
        assertEquals(2, opened.getIntExtra("sessionType", 0))
        val groupId = opened.getStringExtra("sessionId")
        // Exactly one group is stored, and its id is the session id handed to the editor.
        assertEquals(listOf(groupId), DataSupport.findAll(Groups::class.java).map { it.groupId })
        // The members are the two picked friends plus the current user, which is why the title
        // shows 3.
        assertEquals(setOf(UserCache.getId(), "7", "8"), db.getGroupMembers(groupId).map { it.userId }.toSet())
        assertEquals(groupId, db.sessionsOfGroup.single().sessionId)

        // the editor: a message from the other side comes from a member other than the user
        val editor = start(SessionActivityV2::class.java, opened)
        assertEquals("群聊(3)", editor.findViewById<TextView>(R.id.tvTitle).text.toString())
        // tvSender switches the speaker to the other side before sending. The message row must
        // then show the name of a member other than the user.
        editor.findViewById<View>(R.id.tvSender).performClick()
        editor.findViewById<TextView>(R.id.etContent).text = "hi"
        editor.findViewById<View>(R.id.btnSend).performClick()
        val said = row(editor.findViewById(R.id.rvMessages), 0).findViewById<TextView>(R.id.tv_we_chat_group_name)
        assertEquals(View.VISIBLE, said.visibility)
        // Which of the two friends speaks is not fixed, so either name passes.
        assertTrue(said.text.toString() in listOf("Ann", "Bob"))

        val history = start(ChatHistoryActivity::class.java, Intent().putExtra("isGroup", true))
        val list = history.findViewById<RecyclerView>(R.id.rvChatHistory)
        // The history lists the group under the same title as the editor, and tapping it reopens a
        // group-type session.
        assertEquals("群聊(3)", row(list, 0).findViewById<TextView>(R.id.tvName).text.toString())
        row(list, 0).performClick()
        assertEquals(2, nextStarted(SessionActivityV2::class.java).getIntExtra("sessionType", 0))
    }
}
