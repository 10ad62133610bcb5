/*
 * Lets the user compose a chat history one message at a time. Every message goes through
 * createMessage, which uses isSend to pick the send or receive type and the sender id. It then
 * goes through addMessage, which hands it to the presenter and clears the input field. That field
 * also supplies voice seconds, call durations and times. Pickers come back through
 * onActivityResult, keyed by the request codes. Tapping a red packet, transfer or voice sets its
 * taken flag with setGet and has the presenter update that row; packets and transfers also add a
 * reply message.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lqr.recyclerview.LQRRecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.app.Enums
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Message
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.SessionAtPresenter
import com.cyvatia.xiniu.ui.view.ISessionAtView
import com.cyvatia.xiniu.util.GlideEngine
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.dialog.CommonDialog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_session_v2.*

/**
 * Chat editor of one session (extras "sessionId", "sessionType" 1 = one-to-one, 2 = group; read by
 * SessionAtPresenter). The sender chip switches between the current user and the other side; each
 * button adds a message of that kind from the chosen side, stored and shown by SessionAdapterV2.
 * Red packets, transfers and system notices are written on RedPackageActivity, TransferActivity
 * and SystemMessageActivity. Tapping a red packet or transfer takes it, tapping a voice marks it
 * heard, tapping another message offers to delete it.
 */
class SessionActivityV2 : BaseActivity<ISessionAtView, SessionAtPresenter>(), ISessionAtView {

    // Request codes that onActivityResult uses to tell the four pickers apart.
    companion object {
        const val REQUEST_IMAGE = 1000
        const val REQUEST_RED_PACKET = 1001
        const val REQUEST_TRANSFER = 1002
        const val REQUEST_SYSTEM_MESSAGE = 1003
    }

    /**
     * True: the next message comes from the current user; false: from the other side.
     */
    private var isSend = true

    override fun getLayoutId(): Int = R.layout.activity_session_v2

    override fun createPresenter(): SessionAtPresenter {
        return SessionAtPresenter(this)
    }

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun initViews() {
        super.initViews()
        // The chat background chosen on UserInfoActivity; none leaves the plain page colour.
        val background = UserCache.getBackground()
        if (background.isNotEmpty()) {
            Glide.with(this).load(background).into(ivSessionBg)
        }
    }

    override fun initListeners() {
        super.initListeners()
        ivToolbarNavigation.setOnClickListener { finish() }
        tvSender.setOnClickListener {
            // Flips the side before the label is redrawn; the next createMessage reads the new
            // value.
            isSend = !isSend
            showSender()
        }
        btnSend.setOnClickListener {
            val text = etContent.text.toString()
            // An empty field sends nothing; the text is not trimmed, so spaces alone are still
            // sent.
            if (text.isNotEmpty()) {
                addMessage(Enums.ENUMS_SEND_TEXT, Enums.ENUMS_RECEIVE_TEXT, text)
            }
        }
        tvImage.setOnClickListener {
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance()).start(REQUEST_IMAGE)
        }
        tvVoice.setOnClickListener {
            // The field holds the voice length: "15" gives 15 seconds, while "abc", "0" or "-3"
            // only shows the toast.
            val seconds = etContent.text.toString().trim().toIntOrNull()
            if (seconds == null || seconds <= 0) {
                UIUtils.showToast("请在输入框填写语音秒数")
            } else {
                // A voice message carries no text; its length goes in through setVoiceLength.
                val message = createMessage(Enums.ENUMS_SEND_VOICE, Enums.ENUMS_RECEIVE_VOICE, "")
                message.setVoiceLength(seconds)
                addMessage(message)
            }
        }
        tvVoiceCall.setOnClickListener {
            // An empty field gives the default duration text.
            addMessage(Enums.ENUMS_SEND_VOICE_CALL, Enums.ENUMS_RECEIVE_VOICE_CALL, inputOr("通话时长 00:30"))
        }
        tvVideoCall.setOnClickListener {
            addMessage(Enums.ENUMS_SEND_VIDEO_CALL, Enums.ENUMS_RECEIVE_VIDEO_CALL, inputOr("通话时长 00:30"))
        }
        tvVideo.setOnClickListener {
            // The field text is stored as it is, even when empty.
            addMessage(Enums.ENUMS_SEND_VIDEO, Enums.ENUMS_RECEIVE_VIDEO, etContent.text.toString())
        }
        tvRedPacket.setOnClickListener {
            startActivityForResult(Intent(this, RedPackageActivity::class.java), REQUEST_RED_PACKET)
        }
        tvTransfer.setOnClickListener {
            startActivityForResult(Intent(this, TransferActivity::class.java), REQUEST_TRANSFER)
        }
        tvSystem.setOnClickListener {
            startActivityForResult(Intent(this, SystemMessageActivity::class.java), REQUEST_SYSTEM_MESSAGE)
        }
        tvTime.setOnClickListener {
            // A time marker has one type for both sides, so only the sender id follows isSend; an
            // empty field uses the current time, such as 14:05.
            addMessage(Enums.ENUMS_RECALL_TIME, Enums.ENUMS_RECALL_TIME,
                inputOr(SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())))
        }
    }

    override fun initData() {
        super.initData()
        presenter.loadMessages()
        val session = presenter.session
        // The title is set only when the presenter has a session.
        if (session != null) {
            if (presenter.isGroup) {
                val members = DBManager.getInstance().getGroupMembers(presenter.sessionId)
                // The group name plus its member count, such as "家人(5)"; a null member list counts
                // as 0.
                tvTitle.text = "${session.sessionName}(${members?.size ?: 0})"
            } else {
                // A one-to-one chat is titled from the friend record, as the chat history list is.
                tvTitle.text = DBManager.getInstance().getFriendById(session.userId)?.name ?: session.sessionName
            }
        }
        // Labels the chip for the starting value of isSend, which is true.
        showSender()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or one that returned no Intent, adds nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            REQUEST_IMAGE -> {
                val photos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                // Only the first photo is used, with its path, width and height.
                if (photos != null && photos.size > 0) {
                    val message = createMessage(Enums.ENUMS_SEND_IMAGE, Enums.ENUMS_RECEIVE_IMAGE, "")
                    message.setImgPath(photos[0].path)
                    message.setImgWidth(photos[0].width)
                    message.setImgHeight(photos[0].height)
                    addMessage(message)
                }
            }
            REQUEST_RED_PACKET -> {
                // Not yet taken (isGet false), so a tap can take it.
                addMessage(Enums.ENUMS_SEND_RED_PACKET, Enums.ENUMS_RECEIVE_RED_PACKET, data.getStringExtra("content"))
            }
            REQUEST_TRANSFER -> {
                // extra1 holds the amount shown on the bubble, the text its note.
                var note = data.getStringExtra("content")
                // With an empty note, a transfer from the current user reads "转账给" plus the other
                // side's name; one from the other side reads "转账给你".
                if (note.isNullOrEmpty()) {
                    note = if (isSend) {
                        "转账给${senderName(presenter.getSenderId(false))}"
                    } else {
                        "转账给你"
                    }
                }
                val message = createMessage(Enums.ENUMS_SEND_TRANSFER, Enums.ENUMS_RECEIVE_TRANSFER, note)
                // An amount of "88.00" is shown as "¥88.00".
                message.setExtra1("¥" + data.getStringExtra("amount"))
                addMessage(message)
            }
            REQUEST_SYSTEM_MESSAGE -> {
                val content = data.getStringExtra("content")
                // Empty notices are dropped.
                if (!content.isNullOrEmpty()) {
                    val message = createMessage(Enums.ENUMS_RECALL_NOTIFICATION, Enums.ENUMS_RECALL_NOTIFICATION, content)
                    // No coloured ranges in the notice.
                    message.setExtra1("")
                    addMessage(message)
                }
            }
        }
    }

    private fun showSender() {
        // Shows "发送者：" followed by the name of the side isSend currently points at.
        tvSender.text = "发送者：${senderName(presenter.getSenderId(isSend))}"
    }

    private fun senderName(userId: String?): String {
        // The current user is checked first and named "我"; an id with no friend record gives an
        // empty name.
        if (userId == UserCache.getId()) {
            return "我"
        }
        if (userId == null) {
            return ""
        }
        return DBManager.getInstance().getFriendById(userId)?.name ?: ""
    }

    /**
     * The typed text, or the given default when the field is empty.
     */
    private fun inputOr(default: String): String {
        val text = etContent.text.toString()
        return if (text.isEmpty()) default else text
    }

    private fun createMessage(sendType: Enums, receiveType: Enums, text: String?): Message {
        // isSend picks both the type, such as ENUMS_SEND_TEXT over ENUMS_RECEIVE_TEXT, and the
        // sender id from getSenderId.
        return presenter.createMessage(if (isSend) sendType else receiveType, presenter.getSenderId(isSend), text)
    }

    private fun addMessage(sendType: Enums, receiveType: Enums, text: String?) {
        addMessage(createMessage(sendType, receiveType, text))
    }

    private fun addMessage(message: Message) {
        presenter.addMessage(message)
        // Clearing after every add means typed text, seconds or durations are used only once.
        etContent.setText("")
    }

    override fun getRecyclerView(): LQRRecyclerView {
        return rvMessages
    }

    override fun scrollToBottom() {
        // Scrolls to the last item, position 9 of 10 for example; an empty or missing adapter is
        // skipped, since -1 is no position.
        val count = rvMessages.adapter?.itemCount ?: 0
        if (count > 0) {
            rvMessages.scrollToPosition(count - 1)
        }
    }

    override fun getInputEditText(): EditText {
        return etContent
    }

    /**
     * Any other tapped message: asks before deleting it.
     */
    override fun onItemClick(view: View, msg: Message, position: Int) {
        // Negative positions are ignored here and in the tap handlers below.
        if (position < 0) {
            return
        }
        val dialog = CommonDialog(this, true, "提示", "删除这条消息吗？")
        dialog.setCallback(object : CommonDialog.BtnClickCallback {
            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onConfirm(dialog: Dialog) {
                // Deletes by the position captured when the dialog was opened.
                presenter.deleteMessage(position)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * A received voice not heard yet: the red dot goes.
     */
    override fun onVoiceClick(msg: Message, position: Int) {
        if (position < 0) {
            return
        }
        // The flag is set on the object first, then the presenter updates the row at that
        // position.
        msg.setGet(true)
        presenter.updateMessage(position)
    }

    /**
     * A transfer not taken yet: marked taken, and the other side answers with "已收钱".
     */
    override fun onTransferClick(msg: Message, position: Int) {
        if (position < 0) {
            return
        }
        msg.setGet(true)
        presenter.updateMessage(position)
        // The reply comes from the other side. If the current user sent the transfer,
        // getSenderId(false) answers with ENUMS_RECEIVE_TRANSFER_GET; otherwise getSenderId(true)
        // answers with ENUMS_SEND_TRANSFER_GET.
        val sentByMe = msg.senderUserId == UserCache.getId()
        val message = presenter.createMessage(
            if (sentByMe) Enums.ENUMS_RECEIVE_TRANSFER_GET else Enums.ENUMS_SEND_TRANSFER_GET,
            presenter.getSenderId(!sentByMe),
            "已收钱"
        )
        // Copies extra1 so the receipt shows the same amount, such as "¥88.00".
        message.setExtra1(msg.extra1)
        presenter.addMessage(message)
    }

    /**
     * A red packet not taken yet: marked taken, with a notice of who took it.
     */
    override fun onRedPacketClick(msg: Message, position: Int) {
        if (position < 0) {
            return
        }
        msg.setGet(true)
        presenter.updateMessage(position)
        val sentByMe = msg.senderUserId == UserCache.getId()
        // The taker is the side opposite the packet's sender.
        val taker = presenter.getSenderId(!sentByMe)
        // The current user's own packet gives "<taker>领取了你的红包"; the other side's packet gives
        // "你领取了<sender>的红包".
        val notice = if (sentByMe) {
            "${senderName(taker)}领取了你的红包"
        } else {
            "你领取了${senderName(msg.senderUserId)}的红包"
        }
        // The notice is stored with the taker as its sender id.
        presenter.addMessage(presenter.createMessage(Enums.ENUMS_SYS_RED_GET, taker, notice))
    }

    // Long presses, plain message taps, avatar taps, resend taps and status taps do nothing on
    // this screen.
    override fun onMessageLongClick(anchorView: View, msg: Message, position: Int) {
    }

    override fun onMessageClick(msg: Message, position: Int) {
    }

    override fun onAvatarClick(msg: Message, position: Int) {
    }

    override fun onResendClick(msg: Message, position: Int) {
    }

    override fun onStatusClick(msg: Message, position: Int) {
    }
}
