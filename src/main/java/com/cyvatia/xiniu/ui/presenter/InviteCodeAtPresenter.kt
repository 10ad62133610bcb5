/*
 * Binds an invitation code for the logged-in user and reports the result to the view. The cached
 * token and the code go through Biz, and the callback parses the reply and picks showMessage or
 * showError.
 */
package com.cyvatia.xiniu.ui.presenter

import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.bean.SendSmsResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.IInviteCodeAtView

/** 邀请码绑定
 */
class InviteCodeAtPresenter(context: BaseActivity<IInviteCodeAtView, InviteCodeAtPresenter>?) : BasePresenter<IInviteCodeAtView>(context) {
    /**
     * 绑定邀请码
     */
    fun bindInviteCode(code: String) {
        Biz().bindInviteCode(UserCache.getToken(), code, object : CommonObserver() {
            override fun onSuccess(retString: String) {
                // The reply is parsed as SendSmsResp, but only its BaseResp success flag and msg
                // are used.
                val resp: BaseResp = GsonUtil.gson?.fromJson(retString, SendSmsResp::class.java) as SendSmsResp
                if (resp.isSuccess()) {
                    view?.showMessage(resp.msg)
                } else {
                    view?.showError(resp.msg)
                }
            }

            override fun onFailure(status: String, msg: String) {
                // An empty failure message is replaced by a fixed network-error text.
                view?.showError(if (msg.isNotEmpty()) msg else "网络异常")
            }
        })
    }
}
