/*
 * A screen for writing a red-packet message and returning it to the caller. initData makes the
 * close icon finish without setting a result. It makes the send text return the typed message, or
 * a default greeting when the box is empty, in a "content" extra with RESULT_OK.
 */
package com.cyvatia.xiniu.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.gyf.immersionbar.ImmersionBar;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.presenter.TransferAtPresenter;
import com.cyvatia.xiniu.ui.view.ITransfer;

public class RedPackageActivity extends BaseActivity<ITransfer, TransferAtPresenter> {

    @Override
    public TransferAtPresenter createPresenter() {
        return new TransferAtPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_package;
    }

    @Bind(R.id.ivClose)
    public ImageView mIvClose;
    @Bind(R.id.etContent)
    public EditText mEtContent;
    @Bind(R.id.tvSendRed)
    public TextView mTvSendRed;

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

        //关闭界面
        mIvClose.setOnClickListener(
                view -> RedPackageActivity.this.finish());
        //发送红包
        mTvSendRed.setOnClickListener(
                view -> {
                    String content = mEtContent.getText().toString();
                    // Only a string that is exactly empty is replaced, so text made only of spaces
                    // is sent as typed.
                    if (content.equals("")) {
                        content = "恭喜发财，大吉大利";
                    }
                    // A bare Intent with no target, used only to carry data back.
                    Intent intent = new Intent();
                    intent.putExtra("content", content);
                    // The caller reads the text from the "content" extra.
                    RedPackageActivity.this.setResult(RESULT_OK, intent);
                    RedPackageActivity.this.finish();
                }
        );
    }

    @Override
    public void initViews() {
        super.initViews();
    }
}
