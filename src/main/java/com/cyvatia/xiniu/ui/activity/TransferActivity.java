/*
 * Transfer entry screen: the user types an amount and an optional note, and the transfer button
 * returns both to the caller as the extras "amount" and "content" with RESULT_OK. MoneyValueFilter
 * limits the amount field while the user types, and MathUtil.isValidAmount checks the value again
 * on submit. On a bad value a toast appears and the screen stays open. The views come from the
 * ButterKnife binder, and the listeners are attached in initData.
 */
package com.cyvatia.xiniu.ui.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.gyf.immersionbar.ImmersionBar;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.presenter.TransferAtPresenter;
import com.cyvatia.xiniu.ui.view.ITransfer;
import com.cyvatia.xiniu.util.MathUtil;
import com.cyvatia.xiniu.util.MoneyValueFilter;
import com.cyvatia.xiniu.util.UIUtils;

public class TransferActivity extends BaseActivity<ITransfer, TransferAtPresenter> {
    @Bind(R.id.etAmount)
    public EditText mEtAmount;
    @Bind(R.id.etExtra)
    public EditText mEtExtra;
    @Bind(R.id.tvTransfer)
    public TextView mTvTransfer;
    @Bind(R.id.ivClose)
    public ImageView mIvClose;

    @Override
    public void initPrepare() {
        super.initPrepare();
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.main_bottom_bg).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
    }


    @Override
    public TransferAtPresenter createPresenter() {
        return new TransferAtPresenter(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // setFilters replaces the field's filter array instead of adding to it, so from here on
        // MoneyValueFilter is the only filter on the amount field.
        mEtAmount.setFilters(new InputFilter[]{new MoneyValueFilter()});
    }

    @Override
    public void initData() {
        super.initData();
        // Closing finishes without calling setResult, so this path returns no amount.
        mIvClose.setOnClickListener(view -> finish());
        mTvTransfer.setOnClickListener(view -> {
            String strAmount = mEtAmount.getText().toString();
            // The note is passed on as typed, empty or not; only the amount is validated.
            String strExtra = mEtExtra.getText().toString();

            // The empty check comes first, so MathUtil.isValidAmount is never called with an empty string. On
            // failure the screen stays open and no result is set.
            if (!strAmount.isEmpty() && MathUtil.isValidAmount(strAmount)) {
                Intent intent = new Intent();
                // The extra holds the amount formatted by MathUtil.formatAmount (a String with two
                // decimals), not the raw text.
                intent.putExtra("amount", MathUtil.formatAmount(strAmount));
                intent.putExtra("content", strExtra);
                setResult(RESULT_OK, intent);
                finish();
            } else
                UIUtils.showToast("请输入正确的转账金额");

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer;
    }

}
