// Stand-in for Umeng share/login (com.umeng.socialize, a host service these machines lack):
// UMShareConfig.
package com.umeng.socialize;

/** Login settings; logins never succeed here, so nothing reads them. */
public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
