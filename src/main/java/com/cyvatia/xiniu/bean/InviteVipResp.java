/*
 * Read-only list of the users one invited, each with avatar, phone, signup time and level, all as
 * strings.
 */
package com.cyvatia.xiniu.bean;

import java.util.List;

/**
 * Reply of main/invite/friend/list: the users one has invited.
 */
public class InviteVipResp extends BaseResp {

    /**
     * Null when the reply has no list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String phone;
        /**
         * Signup time, kept unparsed as the server's string.
         */
        private String create_time;
        private String friend_level;

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getFriend_level() {
            return friend_level;
        }
    }
}
