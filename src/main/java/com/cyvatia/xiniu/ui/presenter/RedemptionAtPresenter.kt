/*
 * Sends a redemption code with the caller's token through Biz and reports the outcome to the
 * IRedemptionView. The reply JSON is parsed into a BaseResp, and each view call is skipped when no
 * view is attached.
 */
package com.cyvatia.xiniu.ui.presenter

import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.IRedemptionView

class RedemptionAtPresenter(context: BaseActivity<IRedemptionView, RedemptionAtPresenter>) : BasePresenter<IRedemptionView>(context) {
    /**
     * token and code are passed on unchanged, and neither is checked for being empty here.
     */
    fun redeem(token: String, code: String) {
        val call = Biz()
        call.redeemCode(token, code, object : CommonObserver() {
            override fun onSuccess(retString: String) {
                val resp = GsonUtil.gson?.fromJson(
                    retString, BaseResp::class.java
                ) as BaseResp
                // Only a successful response with result 0 reaches showSuccess with the fixed
                // text. Every other outcome, including transport failure, goes through
                // showFailure.
                if (resp.isSuccess) {
                    if (resp.result == 0) {
                        getView()?.showSuccess("兑换成功")
                    } else {
                        // Concatenating with "" turns a null msg into the text "null" instead of
                        // passing null to the view.
                        getView()?.showFailure("" + resp.msg)
                    }
                } else {
                    getView()?.showFailure("" + resp.msg)
                }
            }

            override fun onFailure(status: String, msg: String) {
                // status and msg are ignored, and the fixed failure text is always shown.
                getView()?.showFailure("兑换失败")
            }
        })
    }
}
