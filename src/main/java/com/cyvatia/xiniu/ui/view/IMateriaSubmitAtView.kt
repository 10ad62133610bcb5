/*
 * Callbacks for loading, showing a material submit result, or reporting an error.
 */
package com.cyvatia.xiniu.ui.view

import com.cyvatia.xiniu.bean.MaterialUserCollectResp

interface IMateriaSubmitAtView {
    fun showLoading()
    fun showSubmitResult(resp: MaterialUserCollectResp)
    fun showError(message: String)
}
