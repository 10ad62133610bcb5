package com.cyvatia.xiniu.bean;

/**
 * The WeChat profile kept (as JSON) while the phone number is being bound.
 */
public class WxLoginInfo {

    private String userName;
    private String avatar;
    private String openId;

    public WxLoginInfo(String userName, String avatar, String openId) {
        this.userName = userName;
        this.avatar = avatar;
        this.openId = openId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOpenId() {
        return openId;
    }
}
