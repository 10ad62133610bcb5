/*
 * Callbacks a presenter uses to report an invite-code message or an error.
 */
package com.cyvatia.xiniu.ui.view

interface IInviteCodeAtView {
    fun showMessage(message: String)
    fun showError(message: String)
}
