/*
 * Pairs BasePresenter with IMonthlyBillAtView, adding nothing; its constructor just forwards the
 * activity to the base.
 */
package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IMonthlyBillAtView;

public class MonthlyBillPresenter extends BasePresenter<IMonthlyBillAtView> {
    public MonthlyBillPresenter(BaseActivity activity) {
        super(activity);
    }
}
