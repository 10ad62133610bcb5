/*
 * Lets the user type or paste an invite code and submit it for binding. The click handlers set up
 * in initData lead to finish, submitInviteCode or readClipboard. A code of at least four
 * characters goes to the presenter's bindInviteCode. The presenter answers through showError,
 * which only shows a toast, or through showMessage, which shows a toast and then closes the screen
 * one second later. The back and skip buttons both just close the screen.
 */
package com.cyvatia.xiniu.ui.activity

import android.content.ClipboardManager
import android.content.Context

import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.InviteCodeAtPresenter
import com.cyvatia.xiniu.ui.view.IInviteCodeAtView
import com.cyvatia.xiniu.util.UIUtils

import kotlinx.android.synthetic.main.activity_invite_code.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InviteCodeActivity : BaseActivity<IInviteCodeAtView, InviteCodeAtPresenter>() , IInviteCodeAtView{
    var inviteCode: String? = null
    var clipboardText: String? = null

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(
                R.color.main_bottom_bg).statusBarDarkFont(true).navigationBarDarkIcon(true).init()
    }

    override fun initData() {
        super.initData()

        iv_back!!.setOnClickListener({
            finish()
        })

        tv_do_bind!!.setOnClickListener({
            submitInviteCode()
        })

        tvPaste!!.setOnClickListener({
            readClipboard(this)
        })

        tvSkip.setOnClickListener({
            finish()
        })

    }

    override fun initViews() {
        super.initViews()
    }

    override fun showError(msg: String) {
        UIUtils.showToast(msg)
    }

    /**
     * Called by the presenter with a result message; unlike showError, it also ends this screen.
     */
    override fun showMessage(msg: String) {
        UIUtils.showToast(msg)
        // Closing waits 1000 ms on the main dispatcher so that the toast appears before the screen
        // goes away.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            // 在这里执行在主线程中的操作
            finish()
        }
    }


    override fun createPresenter(): InviteCodeAtPresenter {
        return InviteCodeAtPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_code
    }


    /**
     * Fills the code field from the system clipboard, so the user can paste a copied code and then
     * tap bind.
     */
    private fun readClipboard(context: Context) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        if (!clipboardManager.hasPrimaryClip()) {
            return // 剪贴板为空，无需处理
        }

        val clipData = clipboardManager.primaryClip

        // Only the first clip item is used, and it replaces the field's whole content; a clip
        // without text (a URI or an intent) leaves the field as it is.
        val clipText = clipData?.getItemAt(0)?.text?.toString() ?: return
        et_invite_code.setText(clipText)
    }


    private fun submitInviteCode() {
        val inviteCode = et_invite_code.text.toString()
        // Codes shorter than four characters are dropped with no toast and no request. For
        // example, "ab1" (3 chars) does nothing, while "ab12" is sent to the presenter.
        if (inviteCode.length >= 4) {
            // 进行提交邀请码逻辑
            presenter.bindInviteCode(inviteCode)
        }

    }
}
