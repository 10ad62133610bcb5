/*
 * Screen for composing a system message: five preset lines each fill the text field, and the send
 * button returns the field's text to the calling activity. The views come from the ButterKnife
 * binder and the presenter from createPresenter. All listeners are attached in initData, which
 * reads the bound fields, so binding has to happen first.
 */
package com.cyvatia.xiniu.ui.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.gyf.immersionbar.ImmersionBar;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.presenter.SystemMessageAtPresenter;
import com.cyvatia.xiniu.ui.view.ISystemMessage;

public class SystemMessageActivity extends BaseActivity<ISystemMessage, SystemMessageAtPresenter> {

    @Bind(R.id.ivCancel)
    public ImageView mIvCancel;
    @Bind(R.id.tvSysMsg1)
    public TextView tvSysMsg1;
    @Bind(R.id.tvSysMsg2)
    public TextView tvSysMsg2;
    @Bind(R.id.tvSysMsg3)
    public TextView tvSysMsg3;
    @Bind(R.id.tvSysMsg4)
    public TextView tvSysMsg4;
    @Bind(R.id.tvSysMsg5)
    public TextView tvSysMsg5;
    @Bind(R.id.etExtra)
    public EditText mEtExtra;
    @Bind(R.id.btnToolbarSend)
    public Button btnToolbarSend;
    @Bind(R.id.ivClose)
    public ImageView mIvClose;

    @Override
    public void initPrepare() {
        super.initPrepare();
        // Sets a white status bar and a main_bottom_bg navigation bar, with dark text and icons so
        // they show on the light bars.
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.main_bottom_bg).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
    }


    @Override
    public SystemMessageAtPresenter createPresenter() {
        return new SystemMessageAtPresenter(this);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initData() {
        super.initData();
        // Closing finishes without calling setResult, so this path sends no "content" extra back.
        mIvClose.setOnClickListener(view -> finish());
        // The cancel icon empties the field but leaves the screen open.
        mIvCancel.setOnClickListener(view -> mEtExtra.setText(""));
        tvSysMsg1.setOnClickListener(view -> {
            // Each preset replaces the whole field text with a string resource rather than
            // appending to it, and getText keeps any styling the resource carries.
            mEtExtra.setText(getResources().getText(R.string.defaultSysMessage));
        });
        tvSysMsg2.setOnClickListener(view -> {
            mEtExtra.setText(getResources().getText(R.string.defaultSysMessage2));
        });
        tvSysMsg3.setOnClickListener(view -> {
            mEtExtra.setText(getResources().getText(R.string.defaultSysMessage3));
        });
        tvSysMsg4.setOnClickListener(view -> {
            mEtExtra.setText(getResources().getText(R.string.defaultSysMessage4));
        });
        tvSysMsg5.setOnClickListener(view -> {
            mEtExtra.setText(getResources().getText(R.string.defaultSysMessage5));
        });
        btnToolbarSend.setOnClickListener(view -> {
            Intent intent = new Intent();
            // The text goes back under the key "content" with RESULT_OK. Nothing checks it first,
            // so an empty field is sent as an empty string.
            intent.putExtra("content", mEtExtra.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_message;
    }

}
