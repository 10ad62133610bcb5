/*
 * Runs the SMS verification screen for a phone number passed in the launching intent, either
 * logging in directly or binding a WeChat login to that number. initPrepare reads the intent
 * extras, registers an SMS broadcast receiver that fills the code view from incoming messages, and
 * asks for SMS permissions. initViews shows the number and requests the first code. Taps then
 * drive resend and submit through the presenter. The presenter reports back through the
 * IVerifyAtView callbacks, and on success the screen posts a login event and closes; onDestroy
 * stops the timer and removes the receiver.
 */
package com.cyvatia.xiniu.ui.activity

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.WxLoginInfo
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.UserLogInOrOutEvent
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.VerifyAtPresenter
import com.cyvatia.xiniu.ui.view.IVerifyAtView
import com.cyvatia.xiniu.util.SMSBroadcastReceiver
import com.cyvatia.xiniu.util.StringUtils
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.MyCountDownTimer
import com.cyvatia.xiniu.wight.VerifyCodeView
import kotlinx.android.synthetic.main.activity_varify_code.*
import kr.co.namee.permissiongen.PermissionFail
import kr.co.namee.permissiongen.PermissionGen
import kr.co.namee.permissiongen.PermissionSuccess

class VerificationActivity : BaseActivity<IVerifyAtView, VerifyAtPresenter>(), IVerifyAtView {
    var phoneNum: String? = null
    var countDownTimer: MyCountDownTimer? = null
    var wxLoginJson: String? = null
    private var smsReceiver = SMSBroadcastReceiver()
    /**
     * An empty or null wxLoginJson means a plain phone login, sent with an empty third argument.
     * Otherwise the JSON is parsed into WxLoginInfo and its name, avatar and openId go to
     * bindAccount. Any exception from parsing or the cast ends the call with no request sent.
     */
    private fun submitLogin() {
        val verifyCode = verify_code_view!!.editContent
        if (TextUtils.isEmpty(wxLoginJson)) {
            presenter!!.verifyLogin(phoneNum!!, verifyCode, "")
        } else {
            try {
                val wxLoginInfo = GsonUtil.gson
                    ?.fromJson(wxLoginJson, WxLoginInfo::class.java) as WxLoginInfo
                presenter!!.bindAccount(phoneNum!!, verifyCode, wxLoginInfo.userName, wxLoginInfo.avatar, wxLoginInfo.openId)
            } catch (e: Exception) { }

        }

    }

    private fun launchInviteCode() {
        startActivity(Intent(this, InviteCodeActivity::class.java))
    }

    /**
     * Success path: the toast, keyboard hiding and login event come first, InviteCodeActivity
     * opens only when isFirst is true, and the screen finishes either way.
     */
    override fun showVerifyResult(data: String, isFirst: Boolean) {
        UIUtils.showToast(data)
        UIUtils.hideKeyboard(this)
        RxBus.post(UserLogInOrOutEvent(true))
        if (isFirst) {
            launchInviteCode()
        }
        this@VerificationActivity.finish()
    }

    override fun hideLoading() {
    }

    override fun createPresenter(): VerifyAtPresenter {
        return VerifyAtPresenter(this)
    }

    override fun showSmsSent(msg: String) {
        UIUtils.showToast(msg)
    }

    override fun showSmsError(data: String) {
        UIUtils.showToast(data)
    }

    override fun showBindSuccess(msg: String) {
    }

    override fun showVerifyError(data: String) {

    }

    /**
     * The timer is built once with 60,000 ms total and 1,000 ms ticks tied to tvResend, then
     * restarted on each later resend instead of being recreated.
     */
    override fun startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = MyCountDownTimer(60 * 1000, 1000, tvResend)
        }
        countDownTimer!!.start()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_varify_code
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
        // Either extra may be absent; a null phoneNum makes the later phoneNum!! calls throw.
        phoneNum = intent.getStringExtra("phoneNum")
        wxLoginJson = intent.getStringExtra("wxLoginJson")

        // The receiver registered here is unregistered in onDestroy.
        registerSmsReceiver()

        // Request code 100 routes the result to the methods annotated with it below.
        PermissionGen.with(this)
            .addRequestCode(100)
            .permissions(
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.SEND_SMS
            )
            .request()

    }

    override fun initViews() {
        super.initViews()

        // Both callbacks are empty, so a login is only sent when tv_do_login is tapped.
        verify_code_view.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun invalidContent() {

            }

            override fun inputComplete() {

            }

        })

        val tip = getString(R.string.varify_tip)
        val formattedPhone = StringUtils.formatPhone(phoneNum)
        // Builds the tip text with the formatted phone number coloured #b06413.
        tvVarifyTip.text = UIUtils.buildColoredText(tip, formattedPhone, "", "#b06413")
        // The first code is requested as soon as the views are set up; tvResend requests later
        // ones.
        presenter!!.sendSmsCode(phoneNum!!)
    }

    override fun initData() {
        super.initData()
        iv_back.setOnClickListener { finish() }
        tv_do_login.setOnClickListener { submitLogin() }
        tvResend.setOnClickListener { presenter!!.sendSmsCode(phoneNum!!) }
    }

    override fun showLoginError(error: String) {
        UIUtils.showToast(error)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer from updating tvResend after the screen is gone.
        countDownTimer?.cancel()
        unregisterReceiver(smsReceiver)
    }

    private fun registerSmsReceiver() {
        // Maximum priority places this receiver first among ordered-broadcast receivers for this
        // action.
        val filter = IntentFilter("android.provider.Telephony.SMS_RECEIVED")
        filter.priority = Integer.MAX_VALUE
        smsReceiver.setOnReceiveSMSListener(object : SMSBroadcastReceiver.OnReceiveSMSListener {
            override fun onReceived(content: String) {
                // The content the receiver extracts is written straight into the code view.
                verify_code_view.setEditText(content)
            }
        })
        registerReceiver(smsReceiver, filter)
    }

    /**
     * Called for request code 100 when the permissions are granted; the toast reports the outcome.
     */
    @PermissionSuccess(requestCode = 100)
    fun permissionSuccess() {
        UIUtils.showToast("获取短信权限成功")
    }

    @PermissionFail(requestCode = 100)
    fun permissionFail() {
        UIUtils.showToast("获取短信权限失败")
    }
}
