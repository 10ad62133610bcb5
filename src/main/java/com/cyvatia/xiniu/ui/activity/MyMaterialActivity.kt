package com.cyvatia.xiniu.ui.activity

import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.adapter.CommonFragmentPagerAdapter
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.fragment.TabMaterialCollectionsFragment
import com.cyvatia.xiniu.ui.fragment.TabMaterialSubmitFragment
import com.cyvatia.xiniu.ui.presenter.CommonAtPresenter
import com.cyvatia.xiniu.ui.view.ICommonAtView

import kotlinx.android.synthetic.main.activity_my_material.*

/**
 * My materials: collected and submitted tabs. Each tab fragment makes its own
 * TabMaterialAtPresenter with this activity.
 */
class MyMaterialActivity : BaseActivity<ICommonAtView, CommonAtPresenter>(), ICommonAtView {

    override fun getLayoutId(): Int = R.layout.activity_my_material

    override fun createPresenter(): CommonAtPresenter {
        return CommonAtPresenter(this)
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
        tvTitle.text = getString(R.string.my_material_title)
        val fragments = listOf<Fragment>(TabMaterialCollectionsFragment(), TabMaterialSubmitFragment())
        val titles = listOf(
            getString(R.string.my_material_tab_collections),
            getString(R.string.my_material_tab_submit)
        )
        viewPager.adapter = CommonFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        tabLayout.setViewPager(viewPager)
    }

    override fun initListeners() {
        super.initListeners()
        ivToolbarNavigation.setOnClickListener { finish() }
    }
}
