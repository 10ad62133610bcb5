/*
 * Presenter typed to ISystemMessage with no logic of its own; the activity goes straight to
 * BasePresenter.
 */
package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.ISystemMessage;

public class SystemMessageAtPresenter extends BasePresenter<ISystemMessage> {
    public SystemMessageAtPresenter(BaseActivity activity) {
        super(activity);
    }
}
