package com.cyvatia.xiniu.bean;

/**
 * Reply of auth/join GET (the SMS code is sent) and PUT (invite code bound).
 */
public class SendSmsResp extends BaseResp {
}
