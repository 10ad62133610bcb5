/*
 * Success and failure callbacks, each taking a message marked as not null.
 */
package com.cyvatia.xiniu.ui.view;

import org.jetbrains.annotations.NotNull;

public interface IRedemptionView {
    void showSuccess(@NotNull String message);

    void showFailure(@NotNull String message);
}
