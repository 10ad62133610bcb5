/*
 * Presenter with no methods of its own, bound to an activity showing IInviteMakeMoneyAtView.
 */
package com.cyvatia.xiniu.ui.presenter

import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.IInviteMakeMoneyAtView

class InviteMakeMoneyAtPresenter(context: BaseActivity<IInviteMakeMoneyAtView, InviteMakeMoneyAtPresenter>) : BasePresenter<IInviteMakeMoneyAtView>(context)
