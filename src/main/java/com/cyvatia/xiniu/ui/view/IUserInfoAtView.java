/*
 * Callbacks to show an avatar or a nickname, either possibly null, and to hide loading.
 */
package com.cyvatia.xiniu.ui.view;

import org.jetbrains.annotations.Nullable;

public interface IUserInfoAtView {
    void showAvatar(@Nullable String avatar);

    void hideLoading();

    void showNickname(@Nullable String nickname);
}
