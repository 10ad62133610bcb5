package com.cyvatia.xiniu.ui.presenter

import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.UserInfoResp
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.IMineView
import com.cyvatia.xiniu.util.L

/**
 * 我的
 */
class MinePresenter(context: MainActivityV2?) : BasePresenter<IMineView>(context) {

    /**
     * A reply that refuses the token goes to showError, which logs the user out. Transport errors
     * are only logged, so being offline keeps the cached profile (HTTP 401/502 is already handled
     * by CommonObserver).
     */
    fun getUserInfo(token: String) {
        Biz().getUserInfo(token, object : CommonObserver() {
            override fun onSuccess(json: String) {
                L.log(json)
                val resp = GsonUtil.gson?.fromJson(json, UserInfoResp::class.java) ?: return
                if (resp.isSuccess) {
                    view?.showUserInfo(resp)
                } else {
                    view?.showError(resp.msg)
                }
            }

            override fun onFailure(code: String, msg: String) {
                L.log("$code $msg")
            }
        })
    }

    /**
     * The tab shows nothing beyond the profile that getUserInfo loads, so there is nothing more to
     * request here.
     */
    fun requestData() {
    }
}
