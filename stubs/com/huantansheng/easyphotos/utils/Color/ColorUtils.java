// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos, not served by any registry):
// ColorUtils.
package com.huantansheng.easyphotos.utils.Color;

import android.graphics.Color;

public class ColorUtils {

    /** True for light colours: grey level (0.299 R + 0.587 G + 0.114 B) of at least 192. */
    public static boolean isWhiteColor(int color) {
        double grey = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return grey >= 192;
    }
}
