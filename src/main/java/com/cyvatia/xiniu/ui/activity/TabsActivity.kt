/*
 * Subclasses supply a title and a list of (tab title, fragment) pairs. initViews shows the title
 * and splits that one list into fragments and titles for the pager adapter, then binds the tab
 * strip to the pager. initPrepare styles the system bars, and the toolbar arrow closes the screen.
 */
package com.cyvatia.xiniu.ui.activity

import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.adapter.CommonFragmentPagerAdapter
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.CommonAtPresenter
import com.cyvatia.xiniu.ui.view.ICommonAtView

import kotlinx.android.synthetic.main.activity_tabs.*

/**
 * A screen of tabs under a title: each subclass names its title and its tabs (title and fragment).
 */
abstract class TabsActivity : BaseActivity<ICommonAtView, CommonAtPresenter>(), ICommonAtView {

    abstract val titleText: String

    abstract fun tabs(): List<Pair<String, Fragment>>

    override fun getLayoutId(): Int = R.layout.activity_tabs

    override fun createPresenter(): CommonAtPresenter {
        return CommonAtPresenter(this)
    }

    override fun initPrepare() {
        super.initPrepare()
        // The status bar is white, so dark status-bar text and dark navigation icons are set to
        // stay visible.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun initViews() {
        super.initViews()
        tvTitle.text = titleText
        // tabs() is called once and kept, so fragment i and title i always come from the same
        // pair.
        val tabs = tabs()
        viewPager.adapter = CommonFragmentPagerAdapter(
            supportFragmentManager, tabs.map { it.second }, tabs.map { it.first }
        )
        // The adapter is set first, so the strip is bound to a pager that already has its pages.
        tabLayout.setViewPager(viewPager)
    }

    override fun initListeners() {
        super.initListeners()
        ivToolbarNavigation.setOnClickListener { finish() }
    }
}
