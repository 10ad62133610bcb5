/*
 * Click callbacks for messages in a list, each taking the Message and its row position, with two
 * of them also taking a View; it also exposes the list widget and the input field and can scroll
 * to the bottom.
 */
package com.cyvatia.xiniu.ui.view;

import android.view.View;
import android.widget.EditText;

import com.lqr.recyclerview.LQRRecyclerView;
import com.cyvatia.xiniu.db.model.Message;

public interface ISessionAtView {
    LQRRecyclerView getRecyclerView();

    void onMessageLongClick(View anchorView, Message msg, int position);

    void onMessageClick(Message msg, int position);

    void onAvatarClick(Message msg, int position);

    void onResendClick(Message msg, int position);

    void onStatusClick(Message msg, int position);

    void scrollToBottom();

    EditText getInputEditText();

    void onItemClick(View view, Message msg, int position);

    void onVoiceClick(Message msg, int position);

    void onTransferClick(Message msg, int position);

    void onRedPacketClick(Message msg, int position);
}
