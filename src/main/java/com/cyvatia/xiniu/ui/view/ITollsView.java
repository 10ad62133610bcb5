/*
 * Callbacks for banner and greetings responses and for error and plain messages, plus a hook that
 * initialises arguments.
 */
package com.cyvatia.xiniu.ui.view;

import com.cyvatia.xiniu.bean.BannerResp;
import com.cyvatia.xiniu.bean.GreetingsResp;

public interface ITollsView {
    void showBanner(BannerResp result);

    void showGreetings(GreetingsResp result);

    void showError(String msg);

    void showMessage(String msg);

    void initArguments();
}
