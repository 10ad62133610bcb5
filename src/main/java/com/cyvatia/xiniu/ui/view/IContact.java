/*
 * Hands out its list widget and its root content view directly to callers.
 */
package com.cyvatia.xiniu.ui.view;

import android.view.View;

import com.lqr.recyclerview.LQRRecyclerView;

public interface IContact {
    LQRRecyclerView getRecyclerView();

    View getContentView();
}
