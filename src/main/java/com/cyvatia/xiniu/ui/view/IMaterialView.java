/*
 * Callbacks for material categories or an error text, both marked as possibly null.
 */
package com.cyvatia.xiniu.ui.view;

import com.cyvatia.xiniu.bean.MaterialCategoryResp;

import org.jetbrains.annotations.Nullable;

public interface IMaterialView {
    void showCategories(@Nullable MaterialCategoryResp category);

    void showError(@Nullable String err);
}
