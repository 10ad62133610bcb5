/*
 * Shows VIP purchase options. Each plan button asks the presenter for payment info with the user
 * token and a period in months. A link opens the redemption code screen. A VipEvent subscription
 * made in initPrepare closes the screen when any such event is posted, and onDestroy disposes it.
 * Presenter results appear as toasts, and the tip and expiry callbacks do nothing.
 */
package com.cyvatia.xiniu.ui.activity

import android.content.Intent
import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.VipEvent
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.VipAtPresenter
import com.cyvatia.xiniu.ui.view.IVipAtView
import com.cyvatia.xiniu.util.UIUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_vip.*

class VipActivity : BaseActivity<IVipAtView, VipAtPresenter>(), IVipAtView {
    override fun initData() {
        super.initData()
        iv_back.setOnClickListener { finish() }

        ivQuarterlyPayment.setOnClickListener {
            try {
                // "3" selects the quarterly plan; any exception from the token lookup or the
                // request is caught, so the tap then has no effect.
                presenter!!.requestPayInfo(UserCache.getToken(), "3")
            } catch (e: Exception) { }
        }

        ivAnnualPayment.setOnClickListener {
            UserCache.getRespInfoStr()
            try {
                // "12" selects the annual plan, with the same exception handling as the quarterly
                // button.
                presenter!!.requestPayInfo(UserCache.getToken(), "12")
            } catch (e: Exception) {
            }
        }

        tvRedemptionCode.setOnClickListener { startActivity(Intent(this@VipActivity, RedemptionCodeActivity::class.java)) }
    }

    // Kept so the VipEvent subscription can be disposed in onDestroy.
    private var subscription: Disposable? = null

    override fun createPresenter(): VipAtPresenter {
        return VipAtPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun showVipInfo(data: String) {
        UIUtils.showToast(data)
    }

    override fun showPrice(data: String) {
        UIUtils.showToast(data)
    }

    override fun showTip(tip: String) {

    }

    override fun showExpireDate(expireDate: String?) {

    }

    override fun initPrepare() {
        super.initPrepare()
        // Immersive bar colors and styling
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.main_bottom_bg)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init()
        subscribeVipEvent()
    }

    private fun subscribeVipEvent() {
        // Events are moved to the main thread before finish() is called.
        subscription = RxBus.observe(VipEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<VipEvent> {
                    override fun accept(vipEvent: VipEvent) {
                        finish()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes only a subscription that exists and is still live.
        if (null != subscription && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
    }
}
