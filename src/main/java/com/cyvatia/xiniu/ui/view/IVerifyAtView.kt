package com.cyvatia.xiniu.ui.view

/**
 * View for verification. Id, phone and email errors each have their own callback.
 */
interface IVerifyAtView {
    fun showSuccess()

    fun showVerifyResult(code:String, resp: Boolean)

    fun showIdError(msg: String)

    fun showPhoneError(msg: String)

    fun showEmailError(msg: String)

    fun hideLoading()

    fun showVerifyError(msg: String)

    fun showVerifyCode(resp: String)
}
