/*
 * Lets the user request a withdrawal to an Alipay account while showing the current balance. The
 * balance comes from a user-info request started in initPrepare, and a successful JSON reply also
 * refreshes several UserCache entries. The withdraw button passes the token and the three form
 * fields to the presenter. The presenter answers through showSuccess, which moves on to
 * WithdrawSuccessActivity, or through showFailure, which shows a toast.
 */
package com.cyvatia.xiniu.ui.activity

import android.content.Intent
import android.view.View

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.LoginResp
import com.cyvatia.xiniu.bean.UserInfoResp
import com.cyvatia.xiniu.ext.toast
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.WithdrawAtPresenter
import com.cyvatia.xiniu.ui.view.IWithdrawAtView
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UIUtils

import kotlinx.android.synthetic.main.activity_withdraw.*

class WithdrawActivity : BaseActivity<IWithdrawAtView, WithdrawAtPresenter>(), IWithdrawAtView {

    private var loginResp: LoginResp? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.main_bottom_bg)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init()

        // The request starts here, so tvBalance fills in only once the reply arrives.
        loadBalance()
    }

    override fun initData() {
        super.initData()

        ivToolbarNavigation.setOnClickListener { finish() }

        tvWithdraw.setOnClickListener {
            var alipayAccount = etAlipayAccount.text.toString()
            var alipayName = etAlipayNickName.text.toString()
            val alipayTel = etAlipayTel.text.toString()
            // Arguments go as name, phone, then account, which differs from the order the fields
            // are read in above.
            presenter.withdraw(UserCache.getToken(), alipayName,alipayTel,alipayAccount)
        }
    }

    override fun initViews() {
        super.initViews()
        ibToolbarMore.visibility = View.GONE
        tvTitle.text = "我要提现"
    }

    override fun createPresenter(): WithdrawAtPresenter {
        return WithdrawAtPresenter(this)
    }

    // Only shows the message as a toast. The on-screen balance comes from loadBalance.
    override fun showFailure(msg: String?) {
        UIUtils.showToast(msg)
    }

    override fun showSuccess(msg: String?) {
        // finish does not end this method, so the success screen is still started as this screen
        // closes.
        finish()
        startActivity(Intent(this@WithdrawActivity, WithdrawSuccessActivity::class.java))
    }

    private fun loadBalance() {
        val biz = Biz()
        biz.getUserInfo(UserCache.getToken(), object : CommonObserver() {

            override fun onSuccess(retString: String) {
                try {
                    // A Gson parse error, or null data on a successful reply, throws into the
                    // catch below, which only logs it and leaves the balance text unchanged.
                    val resp = Gson().fromJson(retString, UserInfoResp::class.java)
                    if (resp != null) {
                        if (resp.isSuccess) {
                            UserCache.saveRespInfoStr(retString)

                            UserCache.saveAvatar(resp.data.avatar)
                            UserCache.saveName(resp.data.username)
                            UserCache.saveAllUserInfo(retString)


                            tvBalance.text = resp.data.balance
                        } else {
                            // A reply that parses but reports failure only shows a toast, and
                            // tvBalance keeps its previous text.
                            toast(this@WithdrawActivity, "获取余额失败")
                        }
                    }
                } catch (e: Exception) {
                    L.error("获取用户信息失败" + e.message)
                }

            }

            // Network failures are ignored, so the balance stays at its layout text and no message
            // is shown.
            override fun onFailure(status: String, msg: String) {

            }
        })
    }
}
