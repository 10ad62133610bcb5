package com.cyvatia.xiniu.ui.view;

import com.lqr.recyclerview.LQRRecyclerView;
import com.cyvatia.xiniu.bean.AvatarsResp;

/**
 * Only the list widget is exposed; a picked picture goes back through returnBackground or
 * returnAvatar.
 */
public interface IAvatarLibAtView {
    void showAvatars(AvatarsResp result);

    void returnBackground(String pic);

    void onSaved();

    void returnAvatar(String pic);

    void showFailure(String msg);

    LQRRecyclerView getRecyclerView();

}
