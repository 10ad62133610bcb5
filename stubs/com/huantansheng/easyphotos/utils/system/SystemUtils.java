// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos, not served by any registry):
// SystemUtils.
package com.huantansheng.easyphotos.utils.system;

import android.app.Activity;
import android.view.View;

public class SystemUtils {
    private static final SystemUtils INSTANCE = new SystemUtils();

    public static SystemUtils getInstance() {
        return INSTANCE;
    }

    /** Lets the content run under the status and navigation bars, keeping the bars shown. */
    @SuppressWarnings("deprecation")
    public void systemUiInit(Activity activity, View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
