/*
 * Lists chat sessions in rvChatHistory, with the presenter loading them for group or single mode.
 * The mode comes from the "isGroup" extra in initPrepare and is passed to presenter.switchMode on
 * every onResume. A setGroup call therefore takes effect at the next resume. The toolbar's "新建"
 * button opens CreateGroupActivity and closes this screen. Long-pressing a session asks for
 * confirmation before the presenter deletes it.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.lqr.recyclerview.LQRRecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.ChatHistoryAtPresenter
import com.cyvatia.xiniu.ui.view.IChatHistoryAtiView
import com.cyvatia.xiniu.wight.dialog.CommonDialog

import kotlinx.android.synthetic.main.activity_chat_history.*

class ChatHistoryActivity : BaseActivity<IChatHistoryAtiView, ChatHistoryAtPresenter>(),
    IChatHistoryAtiView {
    private var isGroup = false
    override fun getLayoutId(): Int  = R.layout.activity_chat_history

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()

        // A missing extra means single-chat mode.
        isGroup = intent.getBooleanExtra("isGroup", false)
    }

    override fun initListeners() {

    }

    override fun initData() {
        super.initData()
        btnToolbarSend.setOnClickListener {
            val i = Intent(this@ChatHistoryActivity, CreateGroupActivity::class.java)
            // Only single mode sends isSingleSel; group mode sends no extra.
            if (!isGroupMode) {
                // 单聊模式
                i.putExtra("isSingleSel", true)
            }
            startActivity(i)
            // Closing here means going back from CreateGroupActivity does not return to this list.
            finish()
        }

        ivToolbarNavigation.setOnClickListener{
            finish()
        }
    }

    override fun initViews() {
        super.initViews()
        tvTitle.text = "聊天记录"
        ibToolbarMore.visibility = View.GONE
        btnToolbarSend.visibility = View.VISIBLE
        btnToolbarSend.text = "新建"
    }

    // Read-only view of isGroup, used when building the intent for CreateGroupActivity.
    val isGroupMode: Boolean
        get() = isGroup

    fun setGroup(group: Boolean) {
        // Only the flag changes; the list follows at the next onResume through switchMode.
        isGroup = group
    }

    // The presenter gets the list widget through this method to fill it.
    override fun getRecyclerView(): LQRRecyclerView {
        return rvChatHistory
    }

    // Nothing is removed until the user confirms.
    override fun onSessionLongClick(position: Int) {
        showDeleteDialog(position)
    }

    override fun onResume() {
        super.onResume()
        if (presenter != null) {
            // The session list is reloaded for the current mode each time the screen returns to
            // the front.
            presenter!!.switchMode(isGroup)
        }
    }

    private fun showDeleteDialog(position: Int) {
        val dialog = CommonDialog(this, true, "提示", "删除这条聊天记录吗？")
        dialog.setCallback(object : CommonDialog.BtnClickCallback {
            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onConfirm(dialog: Dialog) {
                // The long-pressed position is passed through unchanged; the presenter maps it to
                // a session.
                presenter?.deleteSession(position)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun createPresenter(): ChatHistoryAtPresenter {
        return ChatHistoryAtPresenter(this)
    }
}
