/*
 * Hands out its list widget and a SwitchButton directly to callers.
 */
package com.cyvatia.xiniu.ui.view;

import com.kyleduo.switchbutton.SwitchButton;
import com.lqr.recyclerview.LQRRecyclerView;

public interface ISessionInfoAtView {
    LQRRecyclerView getRecyclerView();

    SwitchButton getNotifySwitch();
}
