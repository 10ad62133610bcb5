// Stand-in for Umeng share/login (com.umeng.socialize, a host service these machines lack):
// SHARE_MEDIA.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE
}
