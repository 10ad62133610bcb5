// Stand-in for networklibs (com.carlt.networklibs, not served by any registry): NetworkUtils.
package com.carlt.networklibs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.carlt.networklibs.NetType;

public class NetworkUtils {

    /** The type of the active connection: WIFI, CMNET (mobile data), or NONE. */
    @SuppressWarnings("deprecation")
    public static NetType getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        return NetType.CMNET;
    }
}
