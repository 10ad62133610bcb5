/*
 * Asks the server whether a newer app version exists and reports the answer to the main screen's
 * view through the presenter's activity and view.
 */
package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.api.Biz;
import com.cyvatia.xiniu.bean.UpdateResp;
import com.cyvatia.xiniu.net.CommonObserver;
import com.cyvatia.xiniu.net.GsonUtil;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IMainAtView;
import com.cyvatia.xiniu.util.UIUtils;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class MainAtPresenter extends BasePresenter<IMainAtView> {

    public MainAtPresenter(BaseActivity activity) {
        super(activity);
    }

    public void checkUpdate(){
        // The local version name and the fixed value 1 are sent to checkVersion. An empty body is
        // ignored. A successful response goes to showUpdate, and any other parsed response's
        // message goes to showMessage.
        String localVersion = UIUtils.getVersionName(activity);
        new Biz().checkVersion(localVersion, 1, new CommonObserver() {
            @Override
            public void onSuccess(@NotNull String result) {
                if (!result.isEmpty()) {
                    // requireNonNull throws if GsonUtil has no Gson instance. A body that parses
                    // to null produces no view call.
                    UpdateResp resp = Objects.requireNonNull(GsonUtil.INSTANCE.getGson()).fromJson(result, UpdateResp.class);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            getView().showUpdate(resp);
                        } else {
                            getView().showMessage(resp.getMsg());
                        }
                    }
                }
            }

            // Network failures do not reach the view, so the screen stays as it was.
            @Override
            public void onFailure(@NotNull String code, @NotNull String msg) {

            }
        });
    }
}
