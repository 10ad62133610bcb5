package com.cyvatia.xiniu.bean;

/**
 * Reply of other/version/update: is_update 1 forced, 3 none, else optional; url of the APK.
 */
public class UpdateResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_update;
        private String url;
        private String info;

        public int getIs_update() {
            return is_update;
        }

        public String getUrl() {
            return url;
        }

        public String getInfo() {
            return info;
        }
    }
}
