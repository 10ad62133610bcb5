/*
 * A ViewPager whose swipe paging can be switched off through setScroll. scrollEnabled starts as
 * false, so swiping stays off until setScroll(true) is called.
 */
package com.cyvatia.xiniu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * 是否可以滚动
     */
    public boolean scrollEnabled;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollEnabled() {
        return this.scrollEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While off, it never intercepts, so child views still get every touch.
        return this.scrollEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While off, it reports each touch as consumed without moving pages, so the touch is not
        // passed on to the parents' onTouchEvent.
        return this.scrollEnabled ? super.onTouchEvent(ev) : true;
    }

    /**
     * 设置是否支持滚动，false禁止滚动
     */
    public void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }
}
