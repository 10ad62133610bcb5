/*
 * Callbacks for loading, showing an invite order response, or reporting an error.
 */
package com.cyvatia.xiniu.ui.view

import com.cyvatia.xiniu.bean.InviteOrderResp

interface IInviteOrderAtView {
    fun showLoading()
    fun showInviteOrder(resp: InviteOrderResp)
    fun showError(message: String)
}
