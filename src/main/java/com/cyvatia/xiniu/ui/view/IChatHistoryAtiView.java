package com.cyvatia.xiniu.ui.view;

import com.lqr.recyclerview.LQRRecyclerView;

/**
 * onSessionLongClick gets the row's position; the list widget itself is handed out directly.
 */
public interface IChatHistoryAtiView {
    LQRRecyclerView getRecyclerView();

    void onSessionLongClick(int position);
}
