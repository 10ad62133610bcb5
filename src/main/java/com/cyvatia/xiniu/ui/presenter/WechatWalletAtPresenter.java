/*
 * Gives IWechatWalletAtView a presenter with nothing beyond BasePresenter's behavior; construction
 * passes the given BaseActivity to the superclass.
 */
package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IWechatWalletAtView;

public class WechatWalletAtPresenter extends BasePresenter<IWechatWalletAtView> {
    public WechatWalletAtPresenter(BaseActivity activity) {
        super(activity);
    }
}
