/*
 * Handles three phone-based server calls: requesting an SMS code, logging in with a code, and
 * binding an account through loginWithWechat. Each starts the view's countdown, then parses the
 * raw JSON string from CommonObserver with GsonUtil into a response bean and passes its msg to the
 * view. A successful login or bind stores the token in UserCache first. Transport failures show
 * the given msg, or "网络异常" when it is empty.
 */
package com.cyvatia.xiniu.ui.presenter

import android.content.Intent
import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.bean.LoginResp
import com.cyvatia.xiniu.bean.SendSmsResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.UserLogInOrOutEvent
import com.cyvatia.xiniu.ui.activity.InviteCodeActivity
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.IVerifyAtView
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UIUtils

class VerifyAtPresenter(context: BaseActivity<IVerifyAtView, VerifyAtPresenter>?) :
    BasePresenter<IVerifyAtView>(context) {

    //phone:手机号码
    fun sendSmsCode(phone: String) {
        // The countdown starts before the request and is not stopped here on any outcome.
        getView()?.startCountDown()
        // The code is requested through isPhoneRegistered, and its reply is read as SendSmsResp.
        Biz().isPhoneRegistered(phone, object : CommonObserver() {
            override fun onSuccess(retString: String) {
                val resp: BaseResp = GsonUtil.gson?.fromJson(retString, SendSmsResp::class.java) as SendSmsResp
                if (resp.isSuccess) {
                    //验证码发送
                    getView()?.showSmsSent(resp.msg)
                } else {
                    //验证码发送失败
                    getView()?.showSmsError(resp.msg)
                }
            }

            override fun onFailure(status: String, msg: String) {
                getView()?.showSmsError(if (msg.isEmpty()) "网络异常" else msg)
            }
        })
    }

    fun verifyLogin(phone: String, code: String, param: String) {
        // The countdown starts for login as well, although no code is sent by this call.
        getView()?.startCountDown();
        Biz().joinWithCode(phone, code, param, object : CommonObserver() {
            override fun onSuccess(retString: String) {
                val resp: LoginResp = GsonUtil.gson?.fromJson(retString, LoginResp::class.java) as LoginResp
                if (resp.isSuccess) {
                    //成功
                    UserCache.saveToken(resp.data.token)
                    // isRegister goes to the view so that it can pick the next screen.
                    getView()?.showVerifyResult(resp.msg, resp.data.isRegister)
                } else {
                    getView()?.showLoginError(resp.msg)
                }
            }

            override fun onFailure(status: String, msg: String) {
                getView()?.showLoginError(if (msg.isEmpty()) "网络异常" else msg)
            }
        })
    }

    fun bindAccount(phone: String, code: String, userName: String, avatar: String, openid: String) {
        getView()?.startCountDown();
        // openid is passed before userName and avatar, which differs from this method's own
        // parameter order.
        Biz().loginWithWechat(phone, code, openid, userName, avatar, object : CommonObserver() {
            override fun onSuccess(retString: String) {
                L.log("" + retString);
                val resp: LoginResp = GsonUtil.gson?.fromJson(retString, LoginResp::class.java) as LoginResp
                if (resp.isSuccess) {
                    //成功
                    UserCache.saveToken(resp.data.token)
                    getView()?.showBindSuccess("绑定成功")
                    // The event is posted after the token is saved, so a subscriber reading
                    // UserCache finds the new token.
                    RxBus.post(UserLogInOrOutEvent(true))
                    // When isRegister is true, InviteCodeActivity is started before this activity
                    // finishes. The activity finishes after any successful bind.
                    if (resp.data.isRegister) {
                        activity.startActivity(
                            Intent(
                                activity,
                                InviteCodeActivity::class.java
                            )
                        )
                    }
                    activity.finish();
                } else {
                    // A server rejection shows a toast, while a transport failure goes to
                    // showLoginError.
                    UIUtils.showToast(resp.msg)
                }
            }

            override fun onFailure(status: String, msg: String) {
                getView()?.showLoginError(if (msg.isEmpty()) "网络异常" else msg)

            }
        })
    }

}
