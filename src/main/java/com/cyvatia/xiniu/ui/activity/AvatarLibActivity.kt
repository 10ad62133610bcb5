/*
 * Shows an avatar library from AvatarLibAtPresenter in a recycler view, in a mode chosen by the
 * intent's type extra. initViews loads page 1. The retry row reloads at the current page, which
 * showAvatars advances after each non-empty success. The presenter answers through the
 * IAvatarLibAtView callbacks, which either return a string to the caller with RESULT_OK or post an
 * update event and close.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.lqr.recyclerview.LQRRecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.AvatarsResp
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.UserInfoChangeEvent
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.AvatarLibAtPresenter
import com.cyvatia.xiniu.ui.view.IAvatarLibAtView
import com.cyvatia.xiniu.util.RxTimerUtil
import com.cyvatia.xiniu.util.UIUtils
import com.zhy.autolayout.AutoLinearLayout

/**
 * 头像库界面
 */
class AvatarLibActivity : BaseActivity<IAvatarLibAtView, AvatarLibAtPresenter>(), IAvatarLibAtView {

    /**
     * With 1, Save calls saveAvatar; any other value calls applySelection. Read from the intent in
     * initPrepare, defaulting to 1.
     */
    private var type = 1
    /**
     * Next page to request; only showAvatars advances it, and only on a non-empty success.
     */
    var page = 1
    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.main_bottom_bg)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init()

        type = intent.getIntExtra("type", 1)
    }

    override fun initData() {
        super.initData()

        findViewById<AutoLinearLayout>(R.id.llRegain).setOnClickListener {
            //重新获取
            presenter!!.loadLibrary(page, type)
        }

        findViewById<Button>(R.id.btnBtnLeft).setOnClickListener { finish() }

        findViewById<Button>(R.id.btnToolbarSend).setOnClickListener {
            if (type == 1) {
                presenter.saveAvatar()
            } else {
                presenter.applySelection()
            }
        }
    }

    override fun initViews() {
        super.initViews()
        findViewById<ImageView>(R.id.ibToolbarMore).visibility = View.GONE
        findViewById<ImageView>(R.id.ivToolbarNavigation).visibility = View.GONE
        findViewById<Button>(R.id.btnBtnLeft).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnToolbarSend).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnToolbarSend).text = "保存"

        findViewById<TextView>(R.id.tvTitle).text = "头像库"

        // Always starts at page 1, whatever page holds.
        presenter!!.loadLibrary(1, type)
    }

    /**
     * A null value leaves the screen open; otherwise the background string goes back to the caller
     * under the key bg.
     */
    override fun returnBackground(value: String?) {
        value?.run {
            val result = Intent()
            result.putExtra("bg", this)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    /**
     * Posts the change event first so subscribers can refresh, then closes after a 200 delay from
     * RxTimerUtil.
     */
    override fun onSaved() {
        RxBus.post(UserInfoChangeEvent())// 发送用户信息变更通知
        RxTimerUtil.timer(200) {
            finish()
        }
    }

    /**
     * A null value does nothing; otherwise the avatar string goes back under the key avatar and
     * the screen closes.
     */
    override fun returnAvatar(value: String?) {
        value?.run {
            val result = Intent()
            result.putExtra("avatar", this)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    override fun showFailure(value: String?) {
        UIUtils.showToast(value.toString())
    }

    override fun createPresenter(): AvatarLibAtPresenter {
        return AvatarLibAtPresenter(this)
    }

    override fun getRecyclerView(): LQRRecyclerView {
        return findViewById<LQRRecyclerView>(R.id.lqrRvMember)
    }

    /**
     * resp must not be null. A failed response or an empty list leaves page unchanged and shows a
     * toast instead.
     */
    override fun showAvatars(resp: AvatarsResp?) {
        if (resp!!.isSuccess() && resp.data != null && resp.data.size > 0) {
            page++
        } else {
            UIUtils.showToast("没有更多头像了")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_avatar_lib
}
