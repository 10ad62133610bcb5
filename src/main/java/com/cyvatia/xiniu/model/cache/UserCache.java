/*
 * Keeps the signed-in user's account data in key-value preferences obtained through SPUtils with
 * the app context, and clears it along with the user's rows in DBManager. Each save method writes
 * one string key, and each get method reads it back with a fallback default, mostly an empty
 * string. saveAllUserInfo parses a user-info JSON response, copies the name and avatar into their
 * own keys and keeps the raw JSON under resp_info, which getPhone and getUserInfoResp parse again
 * on every call. isLogin counts a non-empty stored token as signed in.
 */
package com.cyvatia.xiniu.model.cache;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvatia.xiniu.bean.UserInfoResp;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.net.GsonUtil;
import com.cyvatia.xiniu.util.SPUtils;
import com.cyvatia.xiniu.util.UIUtils;

import java.util.Objects;

/**
 * 缓存
 */

public class UserCache {
    //清空用户信息
    public static void clearUserInfo() {
        SPUtils.getInstance(UIUtils.getContext()).remove("phone");
        SPUtils.getInstance(UIUtils.getContext()).remove("avatar");
        SPUtils.getInstance(UIUtils.getContext()).remove("token");
        SPUtils.getInstance(UIUtils.getContext()).remove("name");
        SPUtils.getInstance(UIUtils.getContext()).remove("resp_info");
        SPUtils.getInstance(UIUtils.getContext()).remove("background");
        SPUtils.getInstance(UIUtils.getContext()).remove("invite_code");
    }

    //清空用户相关缓存
    public static void clearAllCache() {
        // Deletes sessions, circles, friends and bills from the database; the balance is reset by
        // writing an empty string, which is also what getBalance returns when the key is absent.
        DBManager.getInstance().deleteSessions();
        DBManager.getInstance().deleteCircles();
        saveBalance("");
        DBManager.getInstance().deleteFriends();
        DBManager.getInstance().deleteBills();
    }

    //清空所有账号相关信息
    public static void clearAll() {
        // Clears the preference keys first, then DBManager's stored user info; it does not call
        // clearAllCache, so the sessions, circles, friends, bills and balance handled there are
        // not touched here.
        UserCache.clearUserInfo();
        DBManager.getInstance().deleteAllUserInfo();
    }

    //保存账号相关信息
    public static void save(String id, String phone, String token) {
        // The phone written here is a separate key; getPhone does not read it and takes the number
        // from resp_info instead.
        SPUtils.getInstance(UIUtils.getContext()).putString("id", id);
        SPUtils.getInstance(UIUtils.getContext()).putString("phone", phone);
        SPUtils.getInstance(UIUtils.getContext()).putString("token", token);
    }

    //保存所有用户信息
    public static void saveAllUserInfo(String respInfo) {
        // A null response is skipped and nothing is written; otherwise the JSON is parsed with the
        // shared Gson, and its data object must be present for the name and avatar reads to
        // succeed.
        if (respInfo != null) {
            UserInfoResp resp = Objects.requireNonNull(GsonUtil.INSTANCE.getGson()).fromJson(respInfo, UserInfoResp.class);
            UserCache.saveName(resp.getData().getUsername());
            UserCache.saveAvatar(resp.getData().getAvatar());
            UserCache.saveRespInfoStr(respInfo);
        }
    }

    //获取账户id
    public static String getId() {
        return SPUtils.getInstance(UIUtils.getContext()).getString("id", "");
    }

    public static void saveToken(String token) {
        SPUtils.getInstance(UIUtils.getContext()).putString("token", token);
    }

    public static String getToken() {
        return SPUtils.getInstance(UIUtils.getContext()).getString("token", "");
    }

    public static void saveName(String name) {
        SPUtils.getInstance(UIUtils.getContext()).putString("name", name);
    }

    public static String getName() {
        // When no name has been saved, a prompt asking the user to set a nickname is returned
        // instead of an empty string.
        return SPUtils.getInstance(UIUtils.getContext()).getString("name", "请设置昵称");
    }

    public static void saveAvatar(String avatar) {
        SPUtils.getInstance(UIUtils.getContext()).putString("avatar", avatar);
    }

    public static String getAvatar() {
        return SPUtils.getInstance(UIUtils.getContext()).getString("avatar", "");
    }


    public static void saveBalance(String amount) {
        SPUtils.getInstance(UIUtils.getContext()).putString("balance", amount);
    }

    public static String getBalance() {
        return SPUtils.getInstance(UIUtils.getContext()).getString("balance", "");
    }

    public static void saveInviteCode(String invite) {
        SPUtils.getInstance(UIUtils.getContext()).putString("invite_code", invite);
    }

    public static String getInviteCode() {
        return SPUtils.getInstance(UIUtils.getContext()).getString("invite_code", "");
    }

    public static void saveInviteUrl(String invite_url) {
        SPUtils.getInstance(UIUtils.getContext()).putString("invite_url", invite_url);
    }

    public static String getInviteUrl() {
        return SPUtils.getInstance(UIUtils.getContext()).getString("invite_url", "");
    }


    public static void saveBackground(String background) {
        SPUtils.getInstance(UIUtils.getContext()).putString("background", background);
    }

    public static String getBackground() {
        return SPUtils.getInstance(UIUtils.getContext()).getString("background", "");
    }

    public static void saveRespInfoStr(String resp) {
        SPUtils.getInstance(UIUtils.getContext()).putString("resp_info", resp);
    }

    public static String getRespInfoStr() {
        return SPUtils.getInstance(UIUtils.getContext()).getString("resp_info", "");
    }

    public static String getPhone() {
        // Parses resp_info afresh with a new Gson on each call; an empty stored string or a null
        // parse result both give "".
        String respStr = UserCache.getRespInfoStr();
        if (respStr != null && (!"".equals(respStr))) {
            Gson gson = new Gson();
            UserInfoResp resp = gson.fromJson(respStr, UserInfoResp.class);
            if (resp != null) return resp.getData().getPhone();
        }
        return "";
    }

    public static UserInfoResp getUserInfoResp() {
        // Malformed JSON is caught, printed and turned into null, the same result as when nothing
        // is stored.
        try {
            String respStr = UserCache.getRespInfoStr();
            if (respStr != null && (!"".equals(respStr))) {
                Gson gson = new Gson();
                return gson.fromJson(respStr, UserInfoResp.class);
            }
        } catch (JsonSyntaxException je) {
            je.printStackTrace();
        }
        return null;
    }

    /**
     * 账号是否登录成功
     *
     * @return true--登录中, false--未登录
     */
    public static boolean isLogin() {
        // getToken defaults to "", so after clearUserInfo removes the token this returns false.
        String token = UserCache.getToken();
        return token != null && (!"".equals(token)) && (!"".equals(token));
    }
}
