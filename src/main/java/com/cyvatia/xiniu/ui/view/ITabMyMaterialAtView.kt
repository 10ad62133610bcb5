package com.cyvatia.xiniu.ui.view

import android.view.View
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.bean.MaterialCollectResp
import com.cyvatia.xiniu.bean.MaterialUserCollectResp

/**
 * View for the "my material" tab. Load errors and save results have separate callbacks, so each
 * can be reported its own way.
 */
interface ITabMyMaterialAtView {
    fun showLoading()
    fun showDeleteConfirm(materialId: Int, position: Int)
    fun showDeleteResult(position: Int, resp: BaseResp)
    fun showUserCollect(resp: MaterialUserCollectResp)
    fun showToast(toast: String)
    /**
     * The second parameter is a View, not an index.
     */
    fun showItemAction(content: String, anchor: View)
    fun showCollectState(isCollect: Boolean, position: Int, resp: MaterialCollectResp)
    fun showSaveResult(message: String)
    fun showLoadError(message: String)
    fun showInfo(message: String)
}
