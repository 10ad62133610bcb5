/*
 * Describes one entry in the message list, stored by LitePal through DataSupport: a chat session
 * with its name, portrait, user and group ids and its display settings. The only constructor fills
 * the identity fields. The unread count, background path, member count and nickname flag start at
 * 0, null or false and are changed afterwards only through their setters.
 */
package com.cyvatia.xiniu.db.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * @Description: 消息列表
 */
public class Sessions extends DataSupport implements Serializable {

    public String sessionId;
    public String sessionName;
    /**
     * An int code for the kind of session; this class gives it no named values.
     */
    public int sessionType;
    public String portraitUri;
    /**
     * Unread message count for the session; it starts at 0, changes only through setNoRead, and no
     * lower bound is checked.
     */
    public int noRead;
    public String userId;
    public String groupId;
    public String bgPath;
    public int memberNum;
    public boolean isShowNickName;

    /**
     * Takes userId before sessionType and takes groupId last, an order that differs from the field
     * declarations; because both ids are Strings, swapping them still compiles.
     */
    public Sessions(String sessionId, String sessionName, String portraitUri, String
            userId, int sessionType, String groupId) {
        this.sessionId = sessionId;
        this.sessionName = sessionName;
        this.portraitUri = portraitUri;
        this.userId = userId;
        this.sessionType = sessionType;
        this.groupId = groupId;
    }

    public String getBgPath() {
        return bgPath;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public int getNoRead() {
        return noRead;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public int getSessionType() {
        return sessionType;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isShowNickName() {
        return isShowNickName;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setShowNickName(boolean showNickName) {
        isShowNickName = showNickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
