// Stand-in for Umeng share/login (com.umeng.socialize, a host service these machines lack):
// UMShareAPI. Neither WeChat nor QQ can be reached here, so both count as not installed and a
// login always fails; nothing ever reports success.
package com.umeng.socialize;

import android.content.Context;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    static final int ACTION_GET_PROFILE = 2;

    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Always false: no WeChat or QQ app is on these machines. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Reports onError: the platform's app is not installed. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not installed"));
        });
    }
}
