/*
 * Settings screen that shows the cache size and app version, and offers two confirm dialogs: one
 * clears cached files and the user cache, the other announces logout. Setup is split across the
 * BaseActivity overrides: initPrepare styles the system bars, initViews fills the labels, and
 * initData wires the click listeners. Logout itself is not done here. Confirming posts
 * UserLogInOrOutEvent(false) on RxBus for subscribers to handle, then closes the screen.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Dialog
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.UserLogInOrOutEvent
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.InviteMakeMoneyAtPresenter
import com.cyvatia.xiniu.ui.view.IInviteMakeMoneyAtView
import com.cyvatia.xiniu.util.CleanDataUtils
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity<IInviteMakeMoneyAtView, InviteMakeMoneyAtPresenter>(),
    IInviteMakeMoneyAtView {
    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun initPrepare() {
        super.initPrepare()
        // Dark status-bar text and navigation icons keep them readable on the white status bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun initData() {
        super.initData()
        ivToolbarNavigation.setOnClickListener {
            finish()
        }
        // Cancel only closes the dialog; nothing is cleared unless the user confirms.
        rlClearCache.setOnClickListener {
            val dialog =
                CommonDialog(this, true, "清除缓存", "所有的聊天记录和通讯录都将删除")
            dialog.setCallback(object : CommonDialog.BtnClickCallback {
                override fun onCancel(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onConfirm(dialog: Dialog) {
                    // Files are cleared first, then the user cache, then the size is read again
                    // inside a try/catch, so the label shows the state after both clears. The
                    // dialog is dismissed last.
                    clearCacheAndShowSize()
                    clearUserCache()
                    refreshCacheSizeSafely()
                    dialog.dismiss()
                }

            })
            dialog.show()
        }

        tvLoginOut.setOnClickListener {
            val dialog =
                CommonDialog(this, true, "退出登录", "确定退出登录吗？")
            dialog.setCallback(object : CommonDialog.BtnClickCallback {
                override fun onCancel(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onConfirm(dialog: Dialog) {
                    dialog.dismiss()
                    // The event carries false and the screen finishes right after, so any reaction
                    // to the logout happens in RxBus subscribers.
                    RxBus.post(UserLogInOrOutEvent(false))
                    finish()
                }

            })
            dialog.show()
        }
    }

    private fun clearUserCache() {
        UserCache.clearAllCache()
    }

    override fun initViews() {
        super.initViews()
        ibToolbarMore.visibility = View.GONE
        tvTitle.text = "设置"
        // The size is read once when the screen opens. If reading fails, the stack trace is
        // printed and the label keeps its layout text.
        refreshCacheSizeSafely()
        tvVersionName.text = UIUtils.getVersionName(this)
    }

    override fun createPresenter() = InviteMakeMoneyAtPresenter(this)

    // Unlike refreshCacheSizeSafely, nothing here catches exceptions, so a failure in clearing or
    // sizing propagates to the confirm handler.
    private fun clearCacheAndShowSize() {
        // 删除缓存数据
        CleanDataUtils.clearAllCache(this)
        val cacheSize = CleanDataUtils.getTotalCacheSize(this)
        tvCache.text = cacheSize
    }

    // Catches any Exception from computing the size, leaving the previous label text in place.
    private fun refreshCacheSizeSafely() {
        try {
            val cacheSize = CleanDataUtils.getTotalCacheSize(this)
            tvCache.text = cacheSize
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
