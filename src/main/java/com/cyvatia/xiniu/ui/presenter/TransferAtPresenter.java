/*
 * Binds BasePresenter to the ITransfer view; its only member is a constructor that forwards the
 * activity.
 */
package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.ITransfer;

public class TransferAtPresenter extends BasePresenter<ITransfer> {
    public TransferAtPresenter(BaseActivity activity) {
        super(activity);
    }
}
