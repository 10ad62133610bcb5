// Stand-in for PopUpDialog (com.cjf.popupdialog, not served by any registry): PopUpDialog.
package com.cjf.popupdialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop-up of a layout next to a view: centred above it (mode 1) or below it (any other mode).
 * A tap outside closes it.
 */
public class PopUpDialog {
    private final View anchor;
    private final View popView;
    private final int mode;
    private final PopupWindow popupWindow;

    public PopUpDialog(int dialogLayoutId, View clickView, int mode) {
        anchor = clickView;
        this.mode = mode;
        popView = LayoutInflater.from(clickView.getContext()).inflate(dialogLayoutId, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> anchor.setSelected(false));
    }

    public View findViewById(int id) {
        return popView.findViewById(id);
    }

    public void showPopUpWindow() {
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + anchor.getWidth() / 2 - popView.getMeasuredWidth() / 2;
        int y = mode == 1 ? location[1] - popView.getMeasuredHeight() : location[1] + anchor.getHeight();
        popupWindow.showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, x, y);
        anchor.setSelected(true);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
