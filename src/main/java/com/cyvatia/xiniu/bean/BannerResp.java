/*
 * Holds the banner slides of one reply as a list of picture, link and title rows, with the status
 * fields from BaseResp.
 */
package com.cyvatia.xiniu.bean;

import java.util.List;

/**
 * Reply of other/slides: banner pictures, each with the page it opens (url may be "").
 */
public class BannerResp extends BaseResp {

    /**
     * Stays null until filled, so callers check before building the banner.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Address of the slide picture that gets loaded.
         */
        private String img;
        private String url;
        /**
         * Caption text for the slide.
         */
        private String title;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
