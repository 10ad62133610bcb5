// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served by any registry):
// BasePickerView.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog at the bottom of the screen: a title bar (cancel, title, submit) above the wheels the
 * subclass puts in wheelLayout. Submit hands the choice to the subclass, then closes.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout wheelLayout;
    protected final int contentSize;

    BasePickerView(Context context, String title, int titleSize, int titleColor, int submitColor,
                   int cancelColor, int titleBgColor, int subCalSize, int contentSize) {
        this.context = context;
        this.contentSize = contentSize;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        TextView cancel = text("取消", subCalSize, cancelColor);
        cancel.setPadding(pad, pad, pad, pad);
        TextView titleView = text(title == null ? "" : title, titleSize, titleColor);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = text("确定", subCalSize, submitColor);
        submit.setPadding(pad, pad, pad, pad);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        wheelLayout = new LinearLayout(context);
        wheelLayout.setGravity(Gravity.CENTER);
        wheelLayout.setPadding(0, dp(8), 0, dp(8));
        root.addView(wheelLayout);

        // This stub always shows the picker in a platform Dialog docked to the bottom of the
        // window, whereas the library by default adds its view into the activity's decor view and
        // uses a dialog only when asked.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            returnData();
            dialog.dismiss();
        });
    }

    /** Hands the chosen values to the listener. */
    protected abstract void returnData();

    public void show() {
        dialog.show();
    }

    protected TextView text(String value, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    protected int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
