/*
 * Presenter for an IChatMore view that does nothing beyond passing the activity to BasePresenter.
 */
package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IChatMore;

public class ChatMoreAtPresenter extends BasePresenter<IChatMore> {
    public ChatMoreAtPresenter(BaseActivity activity) {
        super(activity);
    }
}
