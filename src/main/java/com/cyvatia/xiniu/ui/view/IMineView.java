/*
 * Callbacks for user info or an error text; both may be null.
 */
package com.cyvatia.xiniu.ui.view;

import com.cyvatia.xiniu.bean.UserInfoResp;

import org.jetbrains.annotations.Nullable;

public interface IMineView {
    void showUserInfo(@Nullable UserInfoResp userInfo);

    void showError(@Nullable String err);
}
