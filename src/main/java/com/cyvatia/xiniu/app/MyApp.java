/*
 * Application subclass that exposes itself as a static singleton and, at process start, sets up
 * LitePal, the network manager and AopArms.
 */
package com.cyvatia.xiniu.app;

import com.cyvatia.xiniu.app.base.BaseApp;

import com.carlt.networklibs.NetworkManager;

import org.litepal.LitePal;

import cn.com.superLei.aoparms.AopArms;

/**
 * The application; also the context that UIUtils.getContext() returns.
 */
public class MyApp extends BaseApp {

    /**
     * Null until onCreate runs; any caller that reaches getInstance earlier gets null.
     */
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        NetworkManager.getInstance().init(this);
        AopArms.init(this);
    }
}
