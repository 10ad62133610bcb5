/*
 * A contact-support screen. It sets the toolbar title, hides the toolbar button and closes when
 * the back icon is tapped. Tapping the llGoWechat row posts a task that copies a fixed text to the
 * clipboard, shows a toast, and starts the launch Intent of the app with the given package name.
 * If no clipboard service is returned, the task shows a failure toast and skips both the copy and
 * the launch.
 */
package com.cyvatia.xiniu.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.gyf.immersionbar.ImmersionBar;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.presenter.CommonAtPresenter;
import com.cyvatia.xiniu.ui.view.ICommonAtView;
import com.cyvatia.xiniu.util.UIUtils;
import com.zhy.autolayout.AutoLinearLayout;

public class ServiceActivity extends BaseActivity<ICommonAtView, CommonAtPresenter> implements ICommonAtView {
    @Override
    public CommonAtPresenter createPresenter() {
        return new CommonAtPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service;
    }

    @Bind(R.id.ibToolbarMore)
    public ImageView ibToolbarMore;
    @Bind(R.id.ivClose)
    public ImageView iv_back;
    @Bind(R.id.tvTitle)
    public TextView tvTitle;
    @Bind(R.id.tv_service_wx)
    public TextView tv_service_wx;
    @Bind(R.id.llGoWechat)
    public AutoLinearLayout llGoWechat;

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
        // The back icon only finishes this screen.
        iv_back.setOnClickListener(v -> finish());
    }


    @Override
    public void initViews() {
        super.initViews();
        // The toolbar button bound as ibToolbarMore is hidden on this screen.
        ibToolbarMore.setVisibility(View.GONE);
        tvTitle.setText("联系客服");

        // Set in initViews rather than initData, but it uses the same bound row.
        llGoWechat.setOnClickListener(v -> {
            // The tap does something only while the activity has a window.
            if (getWindow() != null) {
                // post defers the clipboard work to the row's message queue, so it runs after the
                // click has been handled.
                llGoWechat.post(new Runnable() {
                    @Override
                    public void run() {
                        // 写入粘贴板
                        ClipboardManager cbm = (ClipboardManager) ServiceActivity.this
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // getSystemService may return null. In that case nothing is copied and no
                        // other app is started.
                        if (cbm != null) {
                            // The success toast is shown before setPrimaryClip runs.
                            UIUtils.showToast("粘贴板获取成功");
                            // Replaces the current clip with a plain-text clip labelled
                            // "simple_text".
                            cbm.setPrimaryClip(ClipData.newPlainText("simple_text", "example-service"));
                            // 跳转微信首页
                            try {
                                // getLaunchIntentForPackage returns null when the package is not
                                // installed or has no launch activity.
                                Intent lanuchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                startActivity(lanuchIntent);
                            } catch (Exception e) {
                                // Any exception thrown while starting the other app is printed,
                                // and this screen stays open.
                                e.printStackTrace();
                            }
                        } else {
                            UIUtils.showToast("粘贴板获取失败，因为ClipboardManager==null");
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only passes the focus change on to the base class.
        super.onWindowFocusChanged(hasFocus);
    }
}
