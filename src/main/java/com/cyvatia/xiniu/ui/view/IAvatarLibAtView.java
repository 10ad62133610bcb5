package com.cyvatia.xiniu.ui.view;

import com.lqr.recyclerview.LQRRecyclerView;
import com.cyvatia.xiniu.bean.AvatarsResp;

/**
 * Only the list widget is exposed; the other callbacks each carry a message string.
 */
public interface IAvatarLibAtView {
    void showAvatars(AvatarsResp result);

    void showToast(String msg);

    void hideLoading();

    void showWarning(String msg);

    void showFailure(String msg);

    LQRRecyclerView getRecyclerView();

}
