/*
 * There are two independent requests: banner slides and greetings. Each creates a new Biz, parses
 * the reply JSON with the shared Gson, and sends the result to its own show method or to
 * showError. Both requests share one showError, so the view cannot tell which of them failed, and
 * they can be called in any order.
 */
package com.cyvatia.xiniu.ui.presenter

import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.BannerResp
import com.cyvatia.xiniu.bean.GreetingsResp
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.ITollsView

/**
 * 工具: banner and greeting. Only successful replies that carry data reach the view; anything
 * else goes to showError, so the fragment keeps its "not loaded" flag and retries later.
 */
class ToolsPresenter(context: MainActivityV2?) : BasePresenter<ITollsView>(context) {

    fun loadBanner() {
        Biz().getSlides(object : CommonObserver() {
            override fun onSuccess(json: String) {
                // If GsonUtil.gson is null or the JSON parses to null, resp is null and the reply
                // takes the error branch.
                val resp = GsonUtil.gson?.fromJson(json, BannerResp::class.java)
                if (resp != null && resp.isSuccess && resp.data != null) {
                    view?.showBanner(resp)
                } else {
                    // Without a response object there is no message, so showError gets "".
                    view?.showError(resp?.msg ?: "")
                }
            }

            override fun onFailure(code: String, msg: String) {
                // Only the message reaches the view; the failure code is dropped.
                view?.showError(msg)
            }
        })
    }

    fun loadGreetings() {
        Biz().getGreetings(object : CommonObserver() {
            override fun onSuccess(json: String) {
                // The same parse and checks as loadBanner, applied to the greetings reply.
                val resp = GsonUtil.gson?.fromJson(json, GreetingsResp::class.java)
                if (resp != null && resp.isSuccess && resp.data != null) {
                    view?.showGreetings(resp)
                } else {
                    view?.showError(resp?.msg ?: "")
                }
            }

            override fun onFailure(code: String, msg: String) {
                view?.showError(msg)
            }
        })
    }
}
