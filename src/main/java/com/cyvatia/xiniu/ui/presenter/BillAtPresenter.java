/*
 * Binds a presenter to an IBillAtView and its activity. init has an empty body, so calling it has
 * no effect.
 */
package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IBillAtView;

public class BillAtPresenter extends BasePresenter<IBillAtView> {
    public BillAtPresenter(BaseActivity activity) {
        super(activity);
    }

    public void init() {

    }
}
