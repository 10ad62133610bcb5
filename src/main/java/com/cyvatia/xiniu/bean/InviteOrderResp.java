/*
 * Read-only list of invited friends' paid orders, each row giving the friend's avatar, phone,
 * level, time and amount, all as strings.
 */
package com.cyvatia.xiniu.bean;

import java.util.List;

/**
 * Reply of main/friend/pay/list: paid orders of invited friends.
 */
public class InviteOrderResp extends BaseResp {

    /**
     * Null when no list was delivered.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String phone;
        /**
         * Order time is kept as the server's string and not parsed.
         */
        private String order_time;
        private String friend_level;
        /**
         * Amount paid, kept as a string, so it is shown as received.
         */
        private String pay_amount;

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getFriend_level() {
            return friend_level;
        }

        public String getPay_amount() {
            return pay_amount;
        }
    }
}
