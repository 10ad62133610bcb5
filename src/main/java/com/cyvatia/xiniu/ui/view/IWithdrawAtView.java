package com.cyvatia.xiniu.ui.view;

import org.jetbrains.annotations.Nullable;

/**
 * Both messages may be null per the annotations.
 */
public interface IWithdrawAtView {
    void showFailure(@Nullable String msg);

    void showSuccess(@Nullable String msg);
}
