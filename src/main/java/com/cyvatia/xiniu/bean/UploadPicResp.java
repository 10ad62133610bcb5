/*
 * Wraps the address of the stored picture inside a data object; setters allow building one by
 * hand.
 */
package com.cyvatia.xiniu.bean;

/**
 * Reply of an upload: the stored picture's address.
 */
public class UploadPicResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Holds the address for any uploaded picture, not only an avatar.
         */
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
