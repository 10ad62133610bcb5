/*
 * Callbacks for an update response and for a plain text message.
 */
package com.cyvatia.xiniu.ui.view;

import com.cyvatia.xiniu.bean.UpdateResp;

public interface IMainAtView {
    void showUpdate(UpdateResp result);

    void showMessage(String msg);
}
