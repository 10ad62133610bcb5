/*
 * A success screen that closes itself when tapped. initPrepare sets a white status bar with dark
 * text through ImmersionBar. initData makes both the back icon and the success text finish the
 * activity.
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

public class RedemptionSuccessActivity extends BaseActivity<ICommonAtView, CommonAtPresenter> implements ICommonAtView {

    @Override
    public CommonAtPresenter createPresenter() {
        return new CommonAtPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_redemption_success;
    }

    @Bind(R.id.iv_back)
    public ImageView iv_back;
    @Bind(R.id.tvSuccess)
    public TextView tvSuccess;

    @Override
    public void initPrepare() {
        super.initPrepare();
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.main_bottom_bg)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true).init();
    }

    @Override
    public void initData() {
        super.initData();
        // Both handlers finish only this instance.
        iv_back.setOnClickListener(view -> {
            finish();
        });
        // Tapping the success text behaves exactly like tapping the back icon.
        tvSuccess.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    /**
     * Calls BaseApp.finishActivitiesOfClass with this class, then finishes this instance.
     */
    private void finishRedemption() {
        BaseApp.finishActivitiesOfClass(RedemptionSuccessActivity.class);
        finish();
    }
}
