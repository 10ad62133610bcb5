package com.cyvatia.xiniu.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.lqr.recyclerview.LQRRecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.db.model.Friend
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.CreateGroupAtPresenter
import com.cyvatia.xiniu.ui.view.ICreateGroupAtView

import kotlinx.android.synthetic.main.activity_create_group.*

/**
 * Contact picker (CreateGroupAtPresenter). Extras: "isSingleSel" picks one friend, otherwise
 * several; "isGetAContact" returns the pick instead of opening a chat: one Friend, or with
 * several the list (plus the caller's "circleId") through the presenter's confirmSelection, both
 * under "contact". Without "isGetAContact" one pick opens a one-to-one session and several make a
 * group session.
 */
class CreateGroupActivity : BaseActivity<ICreateGroupAtView, CreateGroupAtPresenter>(),
    ICreateGroupAtView {

    /**
     * Ids of members that stay checked and cannot be changed; null when there are none.
     */
    @JvmField
    var memberIds: MutableList<String>? = null

    private var isSingleSel = false
    private var isGetAContact = false

    override fun getLayoutId(): Int = R.layout.activity_create_group

    override fun createPresenter(): CreateGroupAtPresenter {
        return CreateGroupAtPresenter(this)
    }

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
        isSingleSel = intent.getBooleanExtra("isSingleSel", false)
        isGetAContact = intent.getBooleanExtra("isGetAContact", false)
    }

    override fun initViews() {
        super.initViews()
        tvTitle.text = when {
            isGetAContact -> "选择联系人"
            isSingleSel -> "发起聊天"
            else -> "发起群聊"
        }
        rvSelected.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        if (isSingleSel) {
            btnToolbarSend.visibility = View.GONE
        } else {
            // Enabled by the presenter once something is selected.
            btnToolbarSend.text = "确定"
            btnToolbarSend.isEnabled = false
        }
    }

    override fun initListeners() {
        super.initListeners()
        ivToolbarNavigation.setOnClickListener { finish() }
        btnToolbarSend.setOnClickListener {
            if (isGetAContact) {
                presenter?.confirmSelection()
            } else {
                presenter?.createChat()
            }
        }
    }

    override fun initData() {
        super.initData()
        presenter?.init()
    }

    override fun getMemberRecyclerView(): LQRRecyclerView {
        return rvSelected
    }

    /**
     * A single pick in "isGetAContact" mode: handed back at once.
     */
    override fun addMember(friend: Friend) {
        val result = Intent()
        result.putExtra("contact", friend)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * A toggle in "isGetAContact" mode; the presenter keeps the selection until confirmSelection.
     */
    override fun addMembers(results: ArrayList<Friend>) {
    }

    override fun getRecyclerView(): LQRRecyclerView {
        return rvContacts
    }

    /**
     * Empty list header; the presenter adds it once at position 0.
     */
    override fun getContentView(): View {
        return View(this)
    }

    override fun isSingleSelect(): Boolean {
        return isSingleSel
    }

    override fun isMultiSelect(): Boolean {
        return !isSingleSel
    }

    override fun isPickingContact(): Boolean {
        return isGetAContact
    }

    override fun getNameEditText(): EditText? {
        return null
    }

    override fun getSubmitButton(): Button {
        return btnToolbarSend
    }
}
