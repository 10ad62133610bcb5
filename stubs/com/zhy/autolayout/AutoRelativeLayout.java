// Stand-in for AutoLayout (com.zhy:autolayout, not served by any registry): AutoRelativeLayout,
// here a plain RelativeLayout (sizes are not rescaled to a design width).
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
