/*
 * Fetches the material categories from the server and hands either the parsed response or an error
 * message to the view.
 */
package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.api.Biz;
import com.cyvatia.xiniu.bean.MaterialCategoryResp;
import com.cyvatia.xiniu.net.CommonObserver;
import com.cyvatia.xiniu.net.GsonUtil;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IMaterialView;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class MaterialPresenter extends BasePresenter<IMaterialView> {

    public MaterialPresenter(BaseActivity activity) {
        super(activity);
    }

    public void loadCategories(){
        new Biz().getMaterialCategories(new CommonObserver() {
            @Override
            public void onSuccess(@NotNull String result) {
                // requireNonNull throws if GsonUtil has no Gson instance. A body that parses to
                // null produces no view call.
                MaterialCategoryResp resp = Objects.requireNonNull(GsonUtil.INSTANCE.getGson()).
                        fromJson(result, MaterialCategoryResp.class);
                if (resp != null) {
                    // A response that is not successful passes the server's message to showError.
                    if (resp.isSuccess()) {
                        getView().showCategories(resp);
                    } else {
                        getView().showError(resp.getMsg());
                    }
                }
            }

            // Transport failures call showError without passing on the code or message that was
            // received.
            @Override
            public void onFailure(@NotNull String code, @NotNull String msg) {
                getView().showError("");
            }
        });
    }
}
