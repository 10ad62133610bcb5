package com.cyvatia.xiniu.ui.view;

import com.lqr.recyclerview.LQRRecyclerView;

/**
 * setUnreadCount takes a plain int; the list widget itself is handed out directly.
 */
public interface IChatHistoryAtiView {
    LQRRecyclerView getRecyclerView();

    void setUnreadCount(int i);
}
