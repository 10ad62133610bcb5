package com.cyvatia.xiniu.ui.view;

import org.jetbrains.annotations.Nullable;

/**
 * Both the balance and the error may be null per the annotations.
 */
public interface IWithdrawAtView {
    void showBalance(@Nullable String balance);

    void showError(@Nullable String err);
}
