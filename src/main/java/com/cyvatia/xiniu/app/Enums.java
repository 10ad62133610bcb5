/*
 * Lists the kinds of chat message and gives each a distinct msgType from 1 to 21 in declaration
 * order, with the send and receive forms of a kind on neighbouring numbers.
 */
package com.cyvatia.xiniu.app;

/**
 * Kinds of chat message. msgType is the number stored for a message, one per kind.
 */
public enum Enums {
    ENUMS_SEND_TEXT(1),
    ENUMS_RECEIVE_TEXT(2),
    ENUMS_SEND_IMAGE(3),
    ENUMS_RECEIVE_IMAGE(4),
    ENUMS_SEND_VOICE(5),
    ENUMS_RECEIVE_VOICE(6),
    ENUMS_SEND_VOICE_CALL(7),
    ENUMS_RECEIVE_VOICE_CALL(8),
    ENUMS_SEND_VIDEO_CALL(9),
    ENUMS_RECEIVE_VIDEO_CALL(10),
    ENUMS_SEND_RED_PACKET(11),
    ENUMS_RECEIVE_RED_PACKET(12),
    ENUMS_SEND_TRANSFER(13),
    ENUMS_RECEIVE_TRANSFER(14),
    ENUMS_SEND_TRANSFER_GET(15),
    ENUMS_RECEIVE_TRANSFER_GET(16),
    ENUMS_SYS_RED_GET(17),
    ENUMS_RECALL_NOTIFICATION(18),
    ENUMS_RECALL_TIME(19),
    ENUMS_SEND_VIDEO(20),
    ENUMS_RECEIVE_VIDEO(21);

    /**
     * This number is what gets stored. ordinal() currently equals msgType - 1, but that only lasts
     * while the order is unchanged, so use msgType.
     */
    public final int msgType;

    Enums(int msgType) {
        this.msgType = msgType;
    }
}
