/*
 * Shows the contact list. The presenter fills rvContacts and puts the view from getContentView
 * above the contacts. This screen itself only sets up the toolbar, the title and that header.
 * Opening CreateContactActivity from the header and coming back runs onResume again, which reloads
 * the list.
 */
package com.cyvatia.xiniu.ui.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.lqr.recyclerview.LQRRecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.ContactAtPresenter
import com.cyvatia.xiniu.ui.view.IContact

import kotlinx.android.synthetic.main.activity_contact.*

/**
 * Contact list, sorted by pinyin with index letters (ContactAtPresenter). The header row opens
 * CreateContactActivity in create mode; a contact row opens ContactInfoActivity.
 */
class ContactActivity : BaseActivity<IContact, ContactAtPresenter>(), IContact {

    override fun getLayoutId(): Int = R.layout.activity_contact

    override fun createPresenter(): ContactAtPresenter {
        return ContactAtPresenter(this)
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
        tvTitle.text = "通讯录"
    }

    override fun initListeners() {
        super.initListeners()
        ivToolbarNavigation.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return, so contacts created, changed or deleted elsewhere show up.
        presenter?.refresh()
    }

    override fun getRecyclerView(): LQRRecyclerView {
        return rvContacts
    }

    /**
     * The presenter adds this once as the list header (position 0).
     */
    override fun getContentView(): View {
        // Converts 16 dp to pixels: at density 3.0 this is 48 px, and toInt drops any fraction, so
        // density 1.75 gives 28.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val header = TextView(this)
        // RecyclerView.LayoutParams because the header sits inside the list; full width makes the
        // whole row tappable.
        header.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        header.setPadding(padding, padding, padding, padding)
        header.gravity = Gravity.CENTER_VERTICAL
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.screens2_row_bg))
        header.setTextColor(ContextCompat.getColor(this, R.color.screens2_text))
        header.text = "新建联系人"
        // Starts CreateContactActivity with no extras.
        header.setOnClickListener {
            startActivity(Intent(this, CreateContactActivity::class.java))
        }
        return header
    }
}
