/*
 * Screen shown after a withdrawal, where each of its three exits runs the same step first:
 * BaseApp.finishActivitiesOfClass is called for InviteMakeMoneyActivity before this activity
 * closes. The back icon and the success text reach that step through finishWithInviteMakeMoney,
 * and the system back action reaches it through onBackPressedSupport. The presenter is a
 * CommonAtPresenter with this activity as its view.
 */
package com.cyvatia.xiniu.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.gyf.immersionbar.ImmersionBar;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.app.base.BaseApp;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.presenter.CommonAtPresenter;
import com.cyvatia.xiniu.ui.view.ICommonAtView;

public class WithdrawSuccessActivity extends BaseActivity<ICommonAtView, CommonAtPresenter> implements ICommonAtView {


    @Bind(R.id.iv_back)
    public ImageView iv_back;
    @Bind(R.id.tvSuccess)
    public TextView tvSuccess;

    @Override
    public void initPrepare() {
        super.initPrepare();
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.main_bottom_bg).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_success;
    }

    @Override
    public CommonAtPresenter createPresenter() {
        return new CommonAtPresenter(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The back icon and the success text both exit through finishWithInviteMakeMoney, so they
        // share its cleanup.
        iv_back.setOnClickListener(v -> finishWithInviteMakeMoney());
        tvSuccess.setOnClickListener(view -> finishWithInviteMakeMoney());
    }

    /**
     * The BaseApp call runs before finish(), the same order onBackPressedSupport uses.
     */
    private void finishWithInviteMakeMoney() {
        BaseApp.finishActivitiesOfClass(InviteMakeMoneyActivity.class);
        finish();
    }

    @Override
    public void onBackPressedSupport() {
        // Repeats the BaseApp call instead of calling finishWithInviteMakeMoney, so the back
        // action still ends through super.onBackPressedSupport and not a direct finish().
        BaseApp.finishActivitiesOfClass(InviteMakeMoneyActivity.class);
        super.onBackPressedSupport();
    }

}
