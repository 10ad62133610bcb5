package com.cyvatia.xiniu.bean;

import java.util.List;

/**
 * Reply of main/invite/friend/list: the users one has invited.
 */
public class InviteVipResp extends BaseResp {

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
        private String create_time;
        private String friend_level;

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

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getFriend_level() {
            return friend_level;
        }

        public void setFriend_level(String friend_level) {
            this.friend_level = friend_level;
        }
    }
}
