/*
 * Presenter with no behaviour of its own, bound to an activity showing ICommonAtView.
 */
package com.cyvatia.xiniu.ui.presenter

import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.ICommonAtView

class CommonAtPresenter(context: BaseActivity<ICommonAtView, CommonAtPresenter>)
    : BasePresenter<ICommonAtView>(context)
