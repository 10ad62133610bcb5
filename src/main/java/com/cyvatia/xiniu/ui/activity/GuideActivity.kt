package com.cyvatia.xiniu.ui.activity

import android.content.Intent

import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.CommonAtPresenter
import com.cyvatia.xiniu.ui.view.ICommonAtView
import com.cyvatia.xiniu.util.SPUtils
import com.cyvatia.xiniu.util.UIUtils

import kotlinx.android.synthetic.main.activity_guide.*

/**
 * First-run guide. SplashActivity opens it while "LAST_SPLASH_GUIDE" differs from the version
 * name, so the version name is recorded here; the next launch goes to MainActivityV2 after the
 * splash delay.
 */
class GuideActivity : BaseActivity<ICommonAtView, CommonAtPresenter>(), ICommonAtView {

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun createPresenter(): CommonAtPresenter {
        return CommonAtPresenter(this)
    }

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
            .statusBarColor(R.color.screens2_guide_bg)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(false)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun initData() {
        super.initData()
        // Recorded as soon as the guide is shown, so it appears once per version.
        SPUtils.getInstance(this).putString("LAST_SPLASH_GUIDE", UIUtils.getVersionName(this))
        tvGuideStart.setOnClickListener {
            startActivity(Intent(this, MainActivityV2::class.java))
            finish()
        }
    }
}
