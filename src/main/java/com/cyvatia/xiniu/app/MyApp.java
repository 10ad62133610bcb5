package com.cyvatia.xiniu.app;

import com.cyvatia.xiniu.app.base.BaseApp;

import org.litepal.LitePal;

/**
 * The application; also the context that UIUtils.getContext() returns.
 */
public class MyApp extends BaseApp {

    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }
}
