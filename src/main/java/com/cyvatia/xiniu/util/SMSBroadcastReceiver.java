/*
 * onReceive ignores other actions and joins the bodies of all PDUs in order, so a message split
 * over several PDUs is searched as one text. It then passes the first CODE match to the listener
 * set through setOnReceiveSMSListener.
 */
package com.cyvatia.xiniu.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED and hands the verification code of the message
 * (its first run of 4 to 8 digits) to the listener. Messages without such a run are ignored.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * The lookarounds reject runs inside longer digit sequences. "abc1234." yields "1234", while a
     * 9-digit run yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    private OnReceiveSMSListener listener;

    public interface OnReceiveSMSListener {
        void onReceived(String code);
    }

    public void setOnReceiveSMSListener(OnReceiveSMSListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SMS_RECEIVED.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        // The format extra tells createFromPdu how to decode each PDU.
        String format = extras.getString("format");
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE.matcher(body);
        // A code found while no listener is set is dropped.
        if (matcher.find() && listener != null) {
            listener.onReceived(matcher.group());
        }
    }
}
