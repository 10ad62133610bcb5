/*
 * Sends a withdrawal request to Biz().withdraw and reports the server's answer to the view. The
 * token, name, tel and account are forwarded unchanged. The JSON reply is parsed as BaseResp and
 * its isSuccess flag picks showSuccess or showFailure.
 */
package com.cyvatia.xiniu.ui.presenter

import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.IWithdrawAtView
import com.cyvatia.xiniu.util.L

class WithdrawAtPresenter(context: BaseActivity<IWithdrawAtView, WithdrawAtPresenter>) :
    BasePresenter<IWithdrawAtView>(context) {

    fun withdraw(token: String, name: String, tel: String, account: String) {
        Biz().withdraw(token, name, tel, account, object : CommonObserver() {
            override fun onSuccess(retString: String) {
                // The raw reply is logged before parsing.
                L.log(retString)
                // Both outcomes show the server's msg. Failures, including transport errors, go
                // through showFailure, with "网络异常" when msg is empty.
                val resp = GsonUtil.gson?.fromJson(retString, BaseResp::class.java) as BaseResp
                if (resp.isSuccess) {
                    getView()?.showSuccess(resp.msg)
                } else {
                    getView()?.showFailure(resp.msg)
                }
            }

            // status is ignored, and only msg decides the text shown.
            override fun onFailure(status: String, msg: String) {
                getView()?.showFailure(if (msg.isEmpty()) "网络异常" else msg)
            }
        })
    }
}
