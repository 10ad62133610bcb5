package com.cyvatia.xiniu.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels, rounded, e.g. 20 dp at density 3 gives 60.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
