package com.cyvatia.xiniu.ui.view

/**
 * View for verification: the SMS code request, then the login or the account binding.
 */
interface IVerifyAtView {
    fun startCountDown()

    fun showVerifyResult(msg: String, isRegister: Boolean)

    fun showLoginError(msg: String)

    fun showSmsSent(msg: String)

    fun showBindSuccess(msg: String)

    fun hideLoading()

    fun showVerifyError(msg: String)

    fun showSmsError(msg: String)
}
