package com.cyvatia.xiniu.ui.view;

import com.lqr.recyclerview.LQRRecyclerView;
import com.cyvatia.xiniu.bean.AvatarsResp;

/**
 * Only the list widget is exposed; the other callbacks each carry a message string.
 */
public interface IAvatarLibAtView {
    void showAvatars(AvatarsResp result);

    void returnBackground(String pic);

    void onSaved();

    void returnAvatar(String pic);

    void showFailure(String msg);

    LQRRecyclerView getRecyclerView();

}
