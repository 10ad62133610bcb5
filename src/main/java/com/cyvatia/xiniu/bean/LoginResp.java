package com.cyvatia.xiniu.bean;

/**
 * Reply of auth/join and auth/wxlogin: the token, and whether the account is new.
 */
public class LoginResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private boolean isRegister;

        public String getToken() {
            return token;
        }

        public boolean isRegister() {
            return isRegister;
        }
    }
}
