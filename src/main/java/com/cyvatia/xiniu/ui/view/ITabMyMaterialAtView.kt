package com.cyvatia.xiniu.ui.view

import android.view.View
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.bean.MaterialCollectResp
import com.cyvatia.xiniu.bean.MaterialUserCollectResp

/**
 * View for the "my material" tab. Load errors and submit errors have separate callbacks, so each
 * can be reported its own way.
 */
interface ITabMyMaterialAtView {
    fun showLoading()
    fun showPageInfo(total: Int, page: Int)
    fun showCollectResult(position: Int, resp: BaseResp)
    fun showUserCollect(resp: MaterialUserCollectResp)
    fun showToast(toast: String)
    /**
     * The second parameter is a View, not an index.
     */
    fun showItemAction(action: String, position: View)
    fun showMaterialList(isRefresh: Boolean, tab: Int, resp: MaterialCollectResp)
    fun showLoadError(message: String)
    fun showSubmitError(message: String)
    fun showInfo(message: String)
}
