package com.cyvatia.xiniu.bean;

import java.util.List;

/**
 * Reply of main/friend/pay/list: paid orders of invited friends.
 */
public class InviteOrderResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String avatar;
        private String phone;
        private String order_time;
        private String friend_level;
        private String pay_amount;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public String getFriend_level() {
            return friend_level;
        }

        public void setFriend_level(String friend_level) {
            this.friend_level = friend_level;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }
    }
}
