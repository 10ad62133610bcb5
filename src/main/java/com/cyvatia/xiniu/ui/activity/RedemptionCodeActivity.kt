/*
 * Lets the user enter a redemption code. A valid click shows a loading dialog and passes the
 * cached token and the code to the presenter. The presenter answers through showSuccess or
 * showFailure, and both close the dialog. Success posts a VipEvent on RxBus, toasts, finishes this
 * screen and opens RedemptionSuccessActivity. Tapping the root layout hides the keyboard.
 */
package com.cyvatia.xiniu.ui.activity

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.VipEvent
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.RedemptionAtPresenter
import com.cyvatia.xiniu.ui.view.IRedemptionView
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.dialog.LoadingDialog
import kotlinx.android.synthetic.main.activity_redemption_code.*

class RedemptionCodeActivity : BaseActivity<IRedemptionView, RedemptionAtPresenter>(), IRedemptionView {

    // Null until the first submit; each submit creates a new dialog and overwrites this field.
    var loadingDialog:LoadingDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_redemption_code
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

    override fun initData() {
        super.initData()
        iv_back.setOnClickListener {
            finish()
        }

        tvGetVarifyCode.setOnClickListener {
            // Empty input gets a toast; a one-character code passes this check but is not sent by
            // the next one.
            if (etRedemptionCode.text.toString().isEmpty()){
                UIUtils.showToast("请输入兑换码")
                return@setOnClickListener
            }
            if (etRedemptionCode.text.toString().length > 1){
                loadingDialog = LoadingDialog(this)
                loadingDialog!!.show()
                // The token comes from UserCache and is sent with the code; the presenter answers
                // through showSuccess or showFailure.
                val token = UserCache.getToken()
                presenter.redeem(token,etRedemptionCode.text.toString())
            }
        }

        llRoot.setOnClickListener {

            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager


            // Tapping the background hides the soft keyboard for this window.
            inputMethodManager.hideSoftInputFromWindow(llRoot.windowToken, 0)
        }

    }
    // On failure the dialog is closed and the message is shown. The screen stays open.
    override fun showFailure(msg: String) {
        // Guarded because the field is still null if no request has been made.
        if(loadingDialog!=null){
            if (loadingDialog!!.isShowing){
                loadingDialog!!.dismiss()
            }
        }
        UIUtils.showToast(msg)
    }

    override fun showSuccess(msg: String) {

        if(loadingDialog!=null){
            if (loadingDialog!!.isShowing){
                loadingDialog!!.dismiss()
            }
        }
        // Posted before finishing, so VipEvent subscribers learn of the redemption.
        RxBus.post(VipEvent())
        UIUtils.showToast(msg)
        // This screen finishes before the success screen starts, so going back from the success
        // screen does not return here.
        finish()
        startActivity(Intent(this,RedemptionSuccessActivity::class.java))
    }

    override fun createPresenter(): RedemptionAtPresenter {
        return RedemptionAtPresenter(this)
    }
}
