/*
 * Models one chat message stored by LitePal through DataSupport, tied to its session by sessionId
 * and to its sender by senderUserId. The kind of message is held twice, as the Enums type and as
 * the int msgType that DbUtil converts to and from, and only the full constructor and setType
 * update both together. The three constructors cover a typed message, a bare message stamped with
 * its received time, and a system notice. The nested MessageDirection maps int codes to send or
 * receive.
 */
package com.cyvatia.xiniu.db.model;

import com.cyvatia.xiniu.app.Enums;
import com.cyvatia.xiniu.util.DbUtil;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * @Description: 聊天对象和数据库内容
 */
public class Message extends DataSupport implements Serializable {

    /**
     * Kept in step with msgType only by the first constructor and by setType; getMsgTypeByEnums
     * rebuilds an Enums from msgType instead of reading this field.
     */
    public Enums type;
    public String textContent;
    public String imgPath;
    public int imgHeight;
    public int imgWidth;
    public String senderUserId;
    public String sessionId;
    public boolean isGet;
    public long sentTime;
    public String receivedTime;
    public boolean isGroup;
    public int msgType;
    public String extra1;
    public String extra2;
    public String extra3;
    public boolean isSystemMsg;
    public int voiceLength;

    /**
     * Derives msgType from type through DbUtil at once, so both forms of the kind are set; the
     * times and the image and voice fields stay at their defaults.
     */
    public Message(Enums type, String textContent, String senderUserId, String sessionId, boolean
            isGroup) {
        this.type = type;
        this.textContent = textContent;
        this.senderUserId = senderUserId;
        this.sessionId = sessionId;
        this.isGroup = isGroup;
        this.msgType = DbUtil.INSTANCE.toMsgType(type);
    }

    /**
     * Stamps receivedTime from DbUtil.currentTimestamp when the object is built; type stays null
     * and msgType 0 until setType or setMsgType is called.
     */
    public Message(String senderUserId, String sessionId) {
        this.senderUserId = senderUserId;
        this.sessionId = sessionId;
        this.receivedTime = DbUtil.currentTimestamp();
    }

    /**
     * System notice: fills only the session, the system flag and the text, leaving type null and
     * msgType 0.
     */
    public Message(String sid, boolean isSystem,
                   String textContent) {
        this.sessionId = sid;
        this.isSystemMsg = isSystem;
        this.textContent = textContent;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    /**
     * Returns the same imgPath field as getImgPath; there is no separate local path.
     */
    public String getLocalImgPath() {
        return imgPath;
    }

    public int getMsgType() {
        return msgType;
    }

    public Enums getMsgTypeByEnums() {
        return DbUtil.INSTANCE.fromMsgType(msgType);
    }

    public String getReceivedTime() {
        return receivedTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTextContent() {
        return textContent;
    }

    public Enums getType() {
        return type;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public boolean isGet() {
        return isGet;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isSystemMsg() {
        return isSystemMsg;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public void setGet(boolean get) {
        isGet = get;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    /**
     * Changes only the int code; type keeps its old value, so getType and getMsgTypeByEnums can
     * disagree afterwards.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setReceivedTime(String receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSystemMsg(boolean systemMsg) {
        isSystemMsg = systemMsg;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setType(Enums type) {
        this.type = type;
        this.msgType = DbUtil.INSTANCE.toMsgType(type);
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public enum MessageDirection {
        SEND(1), RECEIVE(2);
        /**
         * The initial 1 is always overwritten by the constructor with the constant's own code.
         */
        public int value = 1;

        MessageDirection(int value) {

            this.value = value;
        }

        /**
         * Returns the constant whose value equals the code, so 2 gives RECEIVE; a code with no
         * match, such as 0 or 5, falls back to SEND.
         */
        public static MessageDirection setValue(int value) {
            for (MessageDirection c : MessageDirection.values()) {
                if (value == c.getValue()) {
                    return c;
                }
            }
            return SEND;
        }

        public int getValue() {
            return value;
        }

    }
}
