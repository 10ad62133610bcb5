/*
 * Loads one page of invited members and hands it to the view. It follows the same steps as the
 * payment-record presenter but calls getInviteFriendList and parses InviteVipResp.
 */
package com.cyvatia.xiniu.ui.presenter

import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.InviteVipResp
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.activity.MyInviteActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.IInviteVipAtView
import com.cyvatia.xiniu.util.L

/**
 * 已邀请会员
 */
class InvitedVipAtPresenter(context: MyInviteActivity?) : BasePresenter<IInviteVipAtView>(context) {
    fun loadInvitedVips(token: String, page: Int, pageSize: Int) {
        // The view is read null-safely in every branch, so if view is null when the reply arrives,
        // nothing is shown.
        Biz().getInviteFriendList(token, page.toString(), pageSize.toString(), object : CommonObserver() {
            override fun onSuccess(retString: String) {
                L.log(retString)
                val resp = GsonUtil.gson?.fromJson(retString, InviteVipResp::class.java) as InviteVipResp
                if (resp.isSuccess()) {
                    view?.showInviteVip(resp)
                    // Only page 1 with no records calls showLoading for the status image, while
                    // failures pass msg unchanged to showError.
                    if (page == 1) {
                        if (resp.data.size == 0) {
                            view?.showLoading() // 状态图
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
