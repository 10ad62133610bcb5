/*
 * Callbacks for loading, showing an invite VIP response, or reporting an error.
 */
package com.cyvatia.xiniu.ui.view

import com.cyvatia.xiniu.bean.InviteVipResp

interface IInviteVipAtView {
    fun showLoading()
    fun showInviteVip(resp: InviteVipResp)
    fun showError(message: String)
}
