/*
 * Tests the chat editor of one stored one-to-one session with the contact Ann, id 7; each test
 * opens the editor fresh. tap puts text in the input box and then presses a button, because
 * several buttons read their value from that box. through handles buttons that open another
 * screen: it fills that screen, checks that it closed and hands its result back to the editor.
 * Messages are checked both as rows stored under the session id and as rows of the reopened
 * message list. A group test checks row reuse, and a third test covers taking red packets and
 * transfers, hearing voice and deleting a message.
 */
package com.cyvatia.xiniu.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.app.Enums
import com.cyvatia.xiniu.chat.ChatScreens.answer
import com.cyvatia.xiniu.chat.ChatScreens.friend
import com.cyvatia.xiniu.chat.ChatScreens.latestDialog
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Message
import com.cyvatia.xiniu.db.model.Sessions
import com.cyvatia.xiniu.follow
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.nextStarted
import com.cyvatia.xiniu.pickPhotos
import com.cyvatia.xiniu.row
import com.cyvatia.xiniu.start
import com.cyvatia.xiniu.ui.activity.RedPackageActivity
import com.cyvatia.xiniu.ui.activity.SessionActivityV2
import com.cyvatia.xiniu.ui.activity.SystemMessageActivity
import com.cyvatia.xiniu.ui.activity.TransferActivity
import com.cyvatia.xiniu.util.DbUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.crud.DataSupport
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J8: the chat editor of a one-to-one chat with Ann. */
@RunWith(RobolectricTestRunner::class)
class SessionEditorTest {

    private lateinit var editor: SessionActivityV2

    @Before
    fun openChat() {
        DbUtil.resetDefaultUser(RuntimeEnvironment.getApplication())
        DBManager.getInstance().saveOrUpdateFriend(friend("7", "Ann"))
        // Session s1 is type 1, one-to-one, and is tied to user 7, the friend stored just before.
        DBManager.getInstance().saveOrUpdateSession(Sessions("s1", "Ann", null, "7", 1, null))
        editor = open()
    }

    private fun open() = start(SessionActivityV2::class.java, Intent().putExtra("sessionId", "s1").putExtra("sessionType", 1))

    /**
     * All messages stored for session s1, read straight from the database rather than through the
     * editor.
     */
    private fun stored() = DataSupport.where("sessionId = ?", "s1").find(Message::class.java)

    private fun tap(id: Int, input: String = "") {
        // The input box is set on every tap, to an empty string by default, so one tap's text
        // never carries over to the next.
        editor.findViewById<TextView>(R.id.etContent).text = input
        editor.findViewById<View>(id).performClick()
    }

    /** Taps [id], fills the screen it opens, and hands that screen's answer back to the editor. */
    private fun <T : Activity> through(id: Int, type: Class<T>, fill: (T) -> Unit) {
        tap(id)
        val screen = follow(type)
        fill(screen)
        // The filled screen must have closed itself before its result intent and code are passed
        // back to the editor.
        assertTrue(screen.isFinishing)
        answer(editor, shadowOf(screen).resultIntent, shadowOf(screen).resultCode)
    }

    /**
     * Sends one message of each of eight kinds, in the order of the sent list in the first test;
     * the input box supplies the text, the voice seconds and the video call length.
     */
    private fun everyKind(side: String) {
        tap(R.id.btnSend, "text $side")
        tap(R.id.tvVoice, "5")
        tap(R.id.tvVoiceCall)
        tap(R.id.tvVideoCall, "00:12")
        tap(R.id.tvVideo)
        tap(R.id.tvImage)
        pickPhotos(editor, "/album/$side.jpg")
        // The red packet is sent without changing anything on its screen; the transfer amount of
        // 12.5 is later shown as ¥12.50.
        through(R.id.tvRedPacket, RedPackageActivity::class.java) { it.mTvSendRed.performClick() }
        through(R.id.tvTransfer, TransferActivity::class.java) {
            it.mEtAmount.setText("12.5")
            it.mTvTransfer.performClick()
        }
    }

    @Test
    fun everyKindFromEitherSideIsKeptAndShown() {
        // A voice message with no seconds is refused with a toast and stores nothing, since the
        // stored list begins with the text message.
        tap(R.id.tvVoice, "")
        assertEquals("请在输入框填写语音秒数", ShadowToast.getTextOfLatestToast())
        everyKind("me")
        // Tapping the sender switch makes Ann the sender, shown on the button, so the next eight
        // messages are stored as received.
        tap(R.id.tvSender)
        assertEquals("发送者：Ann", editor.findViewById<TextView>(R.id.tvSender).text.toString())
        everyKind("ann")
        through(R.id.tvSystem, SystemMessageActivity::class.java) {
            it.tvSysMsg1.performClick()
            it.btnToolbarSend.performClick()
        }
        tap(R.id.tvTime, "12:30")

        val messages = stored()
        val sent = listOf(Enums.ENUMS_SEND_TEXT, Enums.ENUMS_SEND_VOICE, Enums.ENUMS_SEND_VOICE_CALL, Enums.ENUMS_SEND_VIDEO_CALL,
            Enums.ENUMS_SEND_VIDEO, Enums.ENUMS_SEND_IMAGE, Enums.ENUMS_SEND_RED_PACKET, Enums.ENUMS_SEND_TRANSFER)
        // Each received kind is found by its enum name with SEND_ turned into RECEIVE_; for
        // example, ENUMS_SEND_TEXT becomes ENUMS_RECEIVE_TEXT.
        val received = sent.map { Enums.valueOf(it.name.replace("SEND_", "RECEIVE_")) }
        // Eight sent, eight received, then the system notification and the time: 18 messages in
        // the order they were sent.
        assertEquals((sent + received + Enums.ENUMS_RECALL_NOTIFICATION + Enums.ENUMS_RECALL_TIME).map { it.msgType },
            messages.map { it.msgType })
        // Index 0 is the user's first message and index 8 is Ann's first, so the sender id
        // switches with the sender button.
        assertEquals(listOf(UserCache.getId(), "7"), listOf(messages[0].senderUserId, messages[8].senderUserId))
        // Index 7 is the user's transfer, with its amount in extra1 formatted to two decimals;
        // index 15 is Ann's transfer, whose text is turned around.
        assertEquals(listOf("¥12.50", "转账给Ann", "转账给你"),
            listOf(messages[7].extra1, messages[7].textContent, messages[15].textContent))
        // The red packet keeps the default greeting when nothing is typed on its screen.
        assertEquals("恭喜发财，大吉大利", messages[6].textContent)

        // reopened: the stored messages are all shown again
        editor.finish()
        val list = open().findViewById<RecyclerView>(R.id.rvMessages)
        // Reopening shows all 18 stored messages in the same order.
        assertEquals(18, list.adapter!!.itemCount)
        val rows = (0 until 18).map { row(list, it) }
        assertEquals("text ann", rows[8].findViewById<TextView>(R.id.tv_chat_content).text.toString())
        // A voice length shows as the seconds followed by two single quotes: 5 gives 5''.
        assertEquals("5''", rows[9].findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("¥12.50", rows[15].findViewById<TextView>(R.id.tv_transfer_money).text.toString())
        // The first system message option shows the app's default system message string.
        assertEquals(editor.getString(R.string.defaultSysMessage), rows[16].findViewById<TextView>(R.id.tvNotification).text.toString())
        assertEquals("12:30", rows[17].findViewById<TextView>(R.id.tv_sendtime).text.toString())
    }

    /** A group row reused for a sender no longer stored shows neither the earlier sender's name nor picture. */
    @Test
    fun groupRowReusedForASenderNoLongerStored() {
        // A group session, type 2, whose two messages come from user 7, stored as Ann, and from
        // user 8, who has no friend row.
        DBManager.getInstance().saveOrUpdateSession(Sessions("g1", "群聊", null, null, 2, "g1"))
        Message(Enums.ENUMS_RECEIVE_TEXT, "from Ann", "7", "g1", true).save()
        Message(Enums.ENUMS_RECEIVE_TEXT, "from Bob", "8", "g1", true).save()
        val list = start(SessionActivityV2::class.java, Intent().putExtra("sessionId", "g1").putExtra("sessionType", 2))
            .findViewById<RecyclerView>(R.id.rvMessages)
        val ann = row(list, 0)
        val name = ann.findViewById<TextView>(R.id.tv_we_chat_group_name)
        val avatar = ann.findViewById<ImageView>(R.id.civ_avatar)
        assertEquals("Ann", name.text.toString())
        val annPicture = avatar.drawable
        // Binds the first row's holder to the second message, as the list does when it reuses a
        // row.
        list.adapter!!.bindViewHolder(list.getChildViewHolder(ann), 1)
        assertEquals("from Bob", ann.findViewById<TextView>(R.id.tv_chat_content).text.toString())
        assertEquals("", name.text.toString())
        // The picture is compared by identity: the drawable must be replaced, not left as Ann's.
        assertNotSame(annPicture, avatar.drawable)
    }

    @Test
    fun takingRedPacketsAndTransfersHearingVoiceAndDeleting() {
        through(R.id.tvRedPacket, RedPackageActivity::class.java) { it.mTvSendRed.performClick() }
        // From here on Ann is the sender, so the transfer, the voice and the text are stored as
        // received.
        tap(R.id.tvSender)
        through(R.id.tvTransfer, TransferActivity::class.java) {
            it.mEtAmount.setText("0")
            it.mTvTransfer.performClick()
            // An amount of 0 is refused with a toast, and the transfer screen stays open.
            assertEquals("请输入正确的转账金额", ShadowToast.getTextOfLatestToast())
            assertFalse(it.isFinishing)
            it.mEtAmount.setText("8")
            it.mTvTransfer.performClick()
        }
        tap(R.id.tvVoice, "4")
        tap(R.id.btnSend, "bye")
        val list = editor.findViewById<RecyclerView>(R.id.rvMessages)

        // Taps, in order, the red packet, Ann's transfer, Ann's voice and then the text, whose tap
        // opens a dialog whose confirm deletes it.
        row(list, 0).findViewById<View>(R.id.rl_send_red_packet).performClick()
        row(list, 1).findViewById<View>(R.id.rl_transfer_account).performClick()
        row(list, 2).findViewById<View>(R.id.rl_voice).performClick()
        row(list, 3).findViewById<View>(R.id.rl_chat_content).performClick()
        latestDialog().findViewById<View>(R.id.btn_confirm).performClick()

        val messages = stored()
        // The text is gone; taking the red packet added a system note and taking the transfer
        // added a transfer-taken message, both after the originals.
        assertEquals(listOf(Enums.ENUMS_SEND_RED_PACKET, Enums.ENUMS_RECEIVE_TRANSFER, Enums.ENUMS_RECEIVE_VOICE,
            Enums.ENUMS_SYS_RED_GET, Enums.ENUMS_SEND_TRANSFER_GET).map { it.msgType }, messages.map { it.msgType })
        // The red packet, the transfer and the voice are each marked as taken or heard.
        assertEquals(listOf(true, true, true), messages.take(3).map { it.isGet })
        assertEquals("Ann领取了你的红包", messages[3].textContent)
        // The transfer-taken message is sent by the user and carries the amount 8 as ¥8.00.
        assertEquals(listOf(UserCache.getId(), "¥8.00"), listOf(messages[4].senderUserId, messages[4].extra1))
        // a taken red packet is shown as taken, and a tap then only offers to delete it
        row(list, 0).findViewById<View>(R.id.rl_send_red_packet).performClick()
        // Tapping the taken red packet a second time adds no message.
        assertEquals(5, stored().size)
    }
}
