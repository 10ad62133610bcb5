/*
 * Loads one page of invited friends' payment records and hands it to the view. The response is
 * logged, parsed into InviteOrderResp, and then either shown or turned into an error.
 */
package com.cyvatia.xiniu.ui.presenter

import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.InviteOrderResp
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.activity.MyInviteActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.IInviteOrderAtView
import com.cyvatia.xiniu.util.L

/**
 * 邀请明细
 */
class InvitedOrderAtPresenter(context: MyInviteActivity?) : BasePresenter<IInviteOrderAtView>(context) {
    fun loadInvitedOrders(token: String, page: Int, pageSize: Int) {
        // page and pageSize are sent as strings, so page 2 with size 20 becomes "2" and "20".
        Biz().getFriendPayList(token, page.toString(), pageSize.toString(), object : CommonObserver() {
            override fun onSuccess(retString: String) {
                L.log(retString)
                val resp = GsonUtil.gson?.fromJson(retString, InviteOrderResp::class.java) as InviteOrderResp
                if (resp.isSuccess()) {
                    view?.showInviteOrder(resp)
                    // Only an empty first page triggers showLoading; an empty later page is just
                    // passed to showInviteOrder.
                    if (page == 1) {
                        if (resp.data.size == 0) {
                            view?.showLoading()
                        }
                    }
                } else {
                    view?.showError(resp.msg)
                }
            }

            override fun onFailure(status: String, msg: String) {
                view?.showError(msg)
            }
        })
    }
}
