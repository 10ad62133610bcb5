/*
 * Callbacks for a loaded article or an error message; either argument may be null.
 */
package com.cyvatia.xiniu.ui.view;

import com.cyvatia.xiniu.bean.ArticleResp;

import org.jetbrains.annotations.Nullable;

/**
 * Declares no methods, so implementing it adds nothing a class must provide.
 */
public interface IArticleView {
    void showArticle(@Nullable ArticleResp result);

    void showError(@Nullable String msg);
}
