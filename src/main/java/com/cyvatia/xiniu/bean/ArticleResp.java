/*
 * Holds one page of tutorial article rows, each an id and a title, beside the status fields
 * inherited from BaseResp.
 */
package com.cyvatia.xiniu.bean;

import java.util.List;

/**
 * Reply of xiniu/info/articles: one page of tutorial articles.
 */
public class ArticleResp extends BaseResp {

    /**
     * Stays null until setData or deserialization fills it; callers should check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
