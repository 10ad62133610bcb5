package com.cyvatia.xiniu.bean;

/**
 * Envelope of every API reply: success, result (0 when the request took effect), msg, and data in
 * the subclasses.
 */
public class BaseResp {

    private boolean success;
    private int result;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
