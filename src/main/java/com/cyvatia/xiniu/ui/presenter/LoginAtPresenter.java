/*
 * Ties ILoginAtView to BasePresenter's activity and view wiring without adding behaviour of its
 * own.
 */
package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.ILoginAtView;

public class LoginAtPresenter extends BasePresenter<ILoginAtView> {

    public LoginAtPresenter(BaseActivity activity) {
        super(activity);
    }
}
