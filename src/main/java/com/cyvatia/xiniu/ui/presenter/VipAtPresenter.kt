/*
 * Fetches payment parameters for a token and deadline from createPay and hands them to the WeChat
 * SDK to open payment. On success each field of the response data is copied into a PayReq and sent
 * through an IWXAPI created for the returned appid. A server refusal shows its msg through
 * showExpireDate, and a transport failure shows a fixed tip. The payment result itself is not
 * handled here.
 */
package com.cyvatia.xiniu.ui.presenter

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.WxPayEntity
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.IVipAtView

class VipAtPresenter(context: BaseActivity<IVipAtView, VipAtPresenter>) :
    BasePresenter<IVipAtView>(context) {


    fun requestPayInfo(token: String, deadline: String) {
        Biz().createPay(token, deadline, object : CommonObserver() {
            override fun onSuccess(retString: String) {
                val entity = GsonUtil.gson?.fromJson(retString, WxPayEntity::class.java) as WxPayEntity
                if (entity.isSuccess) {
                    val req = PayReq()
                    req.appId = entity.getData().appid
                    req.partnerId = entity.getData().partnerid
                    req.prepayId = entity.getData().prepayid
                    req.nonceStr = entity.getData().noncestr
                    // Concatenating with an empty string turns the timestamp into the String that
                    // PayReq expects.
                    req.timeStamp = "" + entity.getData().timestamp
                    req.packageValue = entity.getData().packageX
                    req.sign = entity.getData().sign
                    // A new IWXAPI is created on every request, keyed by the appid the server
                    // returned.
                    val api: IWXAPI = WXAPIFactory.createWXAPI(activity, entity.getData().appid)
                    api.sendReq(req)
                } else {
                    getView()?.showExpireDate(entity.msg)
                }
            }

            // status and msg are ignored, and the same fixed text is always shown.
            override fun onFailure(status: String, msg: String) {
                getView()?.showTip("获取支付信息失败")
            }
        })
    }

}
