package com.cyvatia.xiniu.ui.view

import android.view.View
import com.cyvatia.xiniu.bean.MaterialCollectResp
import com.cyvatia.xiniu.bean.MaterialListResp

/**
 * View for a material list. It has separate save-result and failure callbacks and an explicit
 * hideLoading.
 */
interface MaterialItemAtView {
    fun showLoading()
    fun showMaterialList(materialList : MaterialListResp)
    fun showToast(msg: String)
    fun showItemAction(content: String,anchor: View)
    fun showCollectState(isCollection : Boolean,position: Int,collectResult: MaterialCollectResp)
    fun showSaveResult(content : String)
    fun showFailure(msg : String)
    fun hideLoading()
}
