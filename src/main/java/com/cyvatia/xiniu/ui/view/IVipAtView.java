/*
 * Four string callbacks for display; only the expiry-date text is marked as possibly null.
 */
package com.cyvatia.xiniu.ui.view;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IVipAtView {
    void showVipInfo(@NotNull String str);

    void showExpireDate(@Nullable String str);

    void showPrice(@NotNull String str);

    void showTip(@NotNull String content);
}
