/*
 * Fetches one page of articles through Biz and passes the parsed result to the IArticleView. The
 * view gets showArticle when the response reports success, showError with the server message when
 * it does not, and a fixed error text when the request itself fails.
 */
package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.api.Biz;
import com.cyvatia.xiniu.bean.ArticleResp;
import com.cyvatia.xiniu.net.CommonObserver;
import com.cyvatia.xiniu.net.GsonUtil;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IArticleView;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ArticleAtPresenter extends BasePresenter<IArticleView> {
    public ArticleAtPresenter(BaseActivity activity) {
        super(activity);
    }

    public void loadArticle(String token, String classId, int page, int pageSize) {
        // page and pageSize are sent as decimal strings, so page 2 with size 10 goes out as "2"
        // and "10".
        new Biz().getArticles(token, "" + page, "" + pageSize, new CommonObserver() {
            @Override
            public void onSuccess(@NotNull String content) {
                // requireNonNull throws if GsonUtil has no Gson. A null parse result skips the
                // view entirely.
                ArticleResp resp = Objects.requireNonNull(GsonUtil.INSTANCE.getGson()).fromJson(content, ArticleResp.class);
                if (resp != null) {
                    if (resp.isSuccess()) {
                        getView().showArticle(resp);
                    }else {
                        getView().showError(resp.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(@NotNull String error, @NotNull String message) {
                getView().showError("获取教程失败");
            }
        });
    }
}
