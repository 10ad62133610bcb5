/*
 * Shows the phone-number login screen, which also serves as the bind-phone screen when launched
 * with the "isBindPhone" extra or when a WeChat login comes back with result 1. A valid phone
 * number is passed on to VerificationActivity, and this activity finishes. The WeChat button first
 * authorizes through UmengManager, then sends the openid to Biz.wxLogin and parses the raw reply.
 * A successful login saves the token, posts a login event and closes the screen. wxLoginJson links
 * the two paths: it is forwarded only if the WeChat step set it before the verify-code button is
 * clicked.
 */
package com.cyvatia.xiniu.ui.activity

import android.content.Intent
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.bean.LoginResp
import com.cyvatia.xiniu.bean.WxLoginInfo
import com.cyvatia.xiniu.ext.isPhoneNumber
import com.cyvatia.xiniu.ext.toast
import com.cyvatia.xiniu.ext.toastResId
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.UserLogInOrOutEvent
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.LoginAtPresenter
import com.cyvatia.xiniu.ui.view.ILoginAtView
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.util.UmengManager
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity<ILoginAtView, LoginAtPresenter>(), ILoginAtView {
    // Read from the launching intent in initPrepare, and initViews relies on it already being set
    // to choose the layout.
    private var isBindPhone = false
    // Serialized WxLoginInfo, set only in the WeChat login callback. An empty value means no
    // WeChat step has happened.
    private var wxLoginJson: String=""

    companion object {
        const val requestCodeBase = 1000
        var requestCodeOne = 1001
        var requestCodeTwo = 1002
        var requestCodeThree = 1003
    }

    // Only changes views, so the same verify-code click afterwards carries the stored wxLoginJson
    // forward.
    private fun setupBindPhoneLayout() {
        tvTitleTip.text = "绑定手机号"
        tvSmallTitleTip.text = "手机号与微信绑定，使用更安全"
        llBottom.visibility = View.GONE
    }

    override fun initPrepare() {
        super.initPrepare()
        // 沉浸式状态栏配置
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
        isBindPhone = intent.getBooleanExtra("isBindPhone", false)
    }

    override fun initData() {
        super.initData()

        tvGetVarifyCode.setOnClickListener {
            val phoneNum = etPhone.text.toString()
            if (isPhoneNumber(this, phoneNum)) {
                val intent = Intent(this, VerificationActivity::class.java)
                intent.putExtra("phoneNum", phoneNum)
                // When no WeChat profile was collected, the extra is left out entirely rather than
                // sent as an empty string.
                if(wxLoginJson.isNotEmpty()){
                    intent.putExtra("wxLoginJson", wxLoginJson)
                }
                startActivity(intent)
                // This screen is removed after the handoff, so going back from
                // VerificationActivity does not return here.
                finish()
            } else {
                UIUtils.showToast("请输入正确的手机号")
            }
        }
        iv_back.setOnClickListener {
            finish()
        }

        rlWechatLogin.setOnClickListener {
            // Only onComplete goes on to the server login; errors and cancels just show a toast.
            UmengManager.authorize(
                this,
                SHARE_MEDIA.WEIXIN,
                object : UmengManager.IUMengAuthCallback {
                    override fun onComplete(info: Map<String, String>) {
                        loginWithWechat(info)
                    }

                    override fun onError(code: Int, msg: String) {
                        toastResId(this@LoginActivity, R.string.authFail)
                    }

                    override fun onCancel() {
                        toastResId(this@LoginActivity, R.string.authCancel)
                    }
                })
        }
    }

    override fun initViews() {
        super.initViews()
        when {
            // Bind mode skips the agreement text. Otherwise, the protocol part is styled with
            // #999999 inside the register tip.
            isBindPhone -> setupBindPhoneLayout()
            else -> {
                val content = getString(R.string.txt_register_tip)
                val clickPart = getString(R.string.txt_tianyi_prototal)
                val spannableString = UIUtils.buildColoredUnderlinedText(content, clickPart,
                    "", "#999999")
                tvRegisterAgreement.text = spannableString
            }
        }

    }


    override fun onResume() {
        super.onResume()
    }

    fun onLoginSuccess(msg: String) {
        UIUtils.showToast(msg)
        UIUtils.hideKeyboard(this)

        // Other RxBus subscribers learn of the login through this event before the screen closes.
        RxBus.post(UserLogInOrOutEvent(true))
        finish()
    }

    override fun createPresenter(): LoginAtPresenter {
        return LoginAtPresenter(this)
    }

    fun showMessage(msg: String) {
        UIUtils.showToast(msg)
    }


    // Missing profile keys become empty strings, so a reply without "openid" sends an empty openid
    // to the server.
    private fun loginWithWechat(info: Map<String, String>) {
        try {
            val nickname = if (info.containsKey("name")) info["name"] else ""
            val avatar = if (info.containsKey("iconurl")) info["iconurl"] else ""
            val openid: String? = if (info.containsKey("openid")) info["openid"] else ""
            val biz = Biz()
            biz.wxLogin(openid!!, object : CommonObserver() {
                override fun onSuccess(retString: String) {
                    try {
                        // There are three outcomes: isSuccess saves the token and finishes; result
                        // 1 keeps the profile JSON and switches to bind mode so the user can enter
                        // a phone number; any other reply only shows its msg.
                        val loginResp = GsonUtil.gson?.fromJson(retString, LoginResp::class.java) as LoginResp
                        if (loginResp.isSuccess()) {
                            var wxLoginInfo = WxLoginInfo(nickname, avatar, openid)
                            wxLoginJson=GsonUtil.gson!!.toJson(wxLoginInfo)
                            UserCache.saveToken(loginResp.data.token)
                            onLoginSuccess(loginResp.msg)
                        } else if (loginResp.result == 1) {
                            // 需要绑定手机号
                            var wxLoginInfo = WxLoginInfo(nickname, avatar, openid)
                            wxLoginJson=GsonUtil.gson!!.toJson(wxLoginInfo)
                            setupBindPhoneLayout()
                        } else {
                            showMessage(loginResp.msg)
                        }

                    } catch (e: Exception) {
                        // If the reply can't be read as a LoginResp, it is read as a BaseResp
                        // instead. In that case, success with a non-zero result also opens bind
                        // mode, but wxLoginJson is not set on this path.
                        val baseResp = GsonUtil.gson?.fromJson(retString, BaseResp::class.java) as BaseResp
                        if (baseResp.isSuccess() && baseResp.result != 0) {
                            toast(this@LoginActivity, baseResp.msg)
                            setupBindPhoneLayout()
                        }
                    }

                }

                override fun onFailure(status: String, msg: String) {
                    UIUtils.showToast(msg)
                }
            })
        } catch (e: Exception) {
            // Catches failures while building or sending the request, and falls back to a generic
            // message when the exception has none.
            e.message?.let {
                UIUtils.showToast("error:${e.message}")
            } ?: run {
                UIUtils.showToast("error:微信登录出现问题")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
}
