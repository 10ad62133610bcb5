/*
 * Read-only profile of the account: name, avatar, phone, VIP flag with its due time, and balance.
 */
package com.cyvatia.xiniu.bean;

/**
 * Reply of main/user: the account's profile, VIP state and balance.
 */
public class UserInfoResp extends BaseResp {

    /**
     * Null when the reply has no data object, so callers check it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String avatar;
        private String phone;
        private boolean is_vip;
        /**
         * Kept as the server's string, with no date parsing here.
         */
        private String due_time;
        /**
         * A string, so it is shown exactly as received.
         */
        private String balance;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }

        public boolean isIs_vip() {
            return is_vip;
        }

        public String getDue_time() {
            return due_time;
        }

        public String getBalance() {
            return balance;
        }
    }
}
