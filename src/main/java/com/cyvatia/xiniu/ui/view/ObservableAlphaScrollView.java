/*
 * A NestedScrollView that reports each new vertical scroll offset to one optional listener, after
 * the base class has handled the change.
 */
package com.cyvatia.xiniu.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class ObservableAlphaScrollView extends NestedScrollView {

    /**
     * Only one listener is held; setting a new one replaces it, and null stops the reports.
     */
    public OnAlphaScrollChangeListener scrollListener;

    public ObservableAlphaScrollView(@NonNull Context context) {
        super(context);
    }

    public ObservableAlphaScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableAlphaScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Passes only the new top offset t and drops the horizontal values, e.g. scrolling to
            // y 240 calls onAlphaScroll(240).
            scrollListener.onAlphaScroll(t);
        }
    }

    public void setOnAlphaScrollChangeListener(OnAlphaScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnAlphaScrollChangeListener {
        void onAlphaScroll(int y);
    }

}
