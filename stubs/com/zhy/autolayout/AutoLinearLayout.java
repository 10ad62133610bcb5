// Stand-in for AutoLayout (com.zhy:autolayout, not served by any registry): AutoLinearLayout, here
// a plain LinearLayout (sizes are not rescaled to a design width).
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
