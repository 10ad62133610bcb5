/*
 * Shows an editable wallet balance that is kept in UserCache, with a one-time guide overlay and a
 * watermark that depends on membership. The balance field takes no keyboard typing. A tap opens
 * InputContentActivity under REQUEST_INPUT_AMOUNT, and onActivityResult writes the returned text
 * into the field and the cache. The watermark starts visible unless cached user info marks the
 * user as VIP. Later WaterMarkEvent posts on RxBus toggle it until onDestroy disposes the
 * subscription, and tapping it opens VipActivity.
 */
package com.cyvatia.xiniu.ui.activity

import android.content.Intent
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.WaterMarkEvent
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.WechatWalletAtPresenter
import com.cyvatia.xiniu.ui.view.IWechatWalletAtView
import com.cyvatia.xiniu.util.MathUtil
import com.cyvatia.xiniu.util.MoneyValueFilter
import com.cyvatia.xiniu.util.SPUtils
import com.cyvatia.xiniu.wight.SoftKeyBoardListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_wechat_wallet2.*

class WechatWalletActivity : BaseActivity<IWechatWalletAtView, WechatWalletAtPresenter>(), IWechatWalletAtView {

    // Kept so that onDestroy can dispose the RxBus subscription made in initViews; it stays null
    // until then.
    var waterMarkSubscription: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wechat_wallet2
    }

    private fun showGuide() {

        // The "GUIDE5" flag defaults to false, so the overlay shows on every visit until its text
        // is tapped, which stores true and hides it.
        if (!SPUtils.getInstance(this).getBoolean("GUIDE5", false)) {

            findViewById<RelativeLayout>(R.id.rlGuide).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.ivGuide).setImageResource(R.drawable.guide5)

            findViewById<TextView>(R.id.tvGuide).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    SPUtils.getInstance(this@WechatWalletActivity).putBoolean("GUIDE5", true)
                    findViewById<RelativeLayout>(R.id.rlGuide).visibility = View.GONE
                }
            })

        }
    }


    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.main_bottom_bg)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init()
        // Keeps the soft keyboard closed when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun initData() {
        super.initData()


        ev_wallet.setCursorVisible(false)
        ev_wallet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ev_wallet.setCursorVisible(true)
            }
        })

        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(keyboardHeight: Int) {

            }

            // When the keyboard closes, the text is normalised by MathUtil.formatMoney, shown
            // again and saved, so the cached balance matches what is displayed.
            override fun keyBoardHide(keyboardHeight: Int) {
                val balance = MathUtil.formatMoney(ev_wallet.text.toString())
                ev_wallet.setText(balance)
                saveBalance(balance)
                ev_wallet.setCursorVisible(false)
            }
        })

        //水印点击
        rl_waterMark.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@WechatWalletActivity, VipActivity::class.java))
            }
        })

        // Sends an empty "content" extra with "isAmount" set to true. The entered value comes back
        // through onActivityResult under REQUEST_INPUT_AMOUNT.
        ev_wallet.setOnClickListener {
            val intent = Intent(this@WechatWalletActivity, InputContentActivity::class.java)
            intent.putExtra("content", "")
            intent.putExtra("isAmount", true)
            startActivityForResult(intent, REQUEST_INPUT_AMOUNT)
        }
    }


    override fun initViews() {
        super.initViews()

        showGuide()
        val userInfoResp = UserCache.getUserInfoResp()
        // Missing cached user info or missing data counts as non-member and shows the watermark;
        // only the VIP flag hides it.
        if (userInfoResp != null && userInfoResp.getData() != null) {
            if (userInfoResp.getData().isIs_vip) {
                setWaterMarkVisible(false)
            } else {
                //非会员
                setWaterMarkVisible(true)
            }
        } else {
            setWaterMarkVisible(true)
        }

        ev_wallet.setFilters(arrayOf<InputFilter>(MoneyValueFilter()))

        // observeOn moves each event to the main thread before the view's visibility is changed.
        waterMarkSubscription = RxBus.observe(WaterMarkEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<WaterMarkEvent> {
                    override fun accept(event: WaterMarkEvent) {
                        setWaterMarkVisible(event.isShow)
                    }
                })

        // TYPE_NULL stops the field from taking input-method text, so the InputContentActivity
        // flow is the way to change the amount.
        ev_wallet.setInputType(InputType.TYPE_NULL)

        // An empty cached balance leaves the layout's default text in place.
        val balance = UserCache.getBalance()
        if (!balance.isEmpty()) {
            ev_wallet.setText(balance)
        }
    }

    private fun setWaterMarkVisible(show: Boolean) {
        findViewById<RelativeLayout>(R.id.rl_waterMark).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun saveBalance(balance: String) {
        UserCache.saveBalance(balance)
    }

    companion object {
        /**
         * Request code sent with the amount input screen and matched in onActivityResult.
         */
        const val REQUEST_INPUT_AMOUNT = 1000
    }

    override fun createPresenter(): WechatWalletAtPresenter {
        return WechatWalletAtPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. A result with null data or no "input" extra leaves both the
        // field and the cache unchanged.
        if (requestCode == REQUEST_INPUT_AMOUNT) {
            data?.getStringExtra("input")?.let {
                ev_wallet.setText(it)
                saveBalance(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops WaterMarkEvent handling from touching this activity's views after it is
        // destroyed.
        if (waterMarkSubscription != null && !waterMarkSubscription!!.isDisposed()) {
            waterMarkSubscription!!.dispose()
        }
    }
}
