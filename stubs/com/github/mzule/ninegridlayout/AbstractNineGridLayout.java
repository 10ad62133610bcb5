// Stand-in for NineGridLayout (com.github.mzule.ninegridlayout, not served by any registry):
// AbstractNineGridLayout.
package com.github.mzule.ninegridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Array;

/**
 * Nine cells made once by fill() (called from the constructor), of which setDisplayCount shows
 * the first n: three to a row, two to a row when there are four, and one cell of the single-mode
 * size (the full width by default) when there is one. render(data) binds the data.
 */
public abstract class AbstractNineGridLayout<T> extends ViewGroup {
    private static final int CELLS = 9;

    private final int spacing;
    private int singleWidth;
    private int singleHeight;

    public AbstractNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Math.round(3 * context.getResources().getDisplayMetrics().density);
        fill();
    }

    /** Makes the nine cells, usually with fill(layoutId). */
    protected abstract void fill();

    public abstract void render(T data);

    /** Inflates the layout nine times as the cells. */
    protected void fill(int layoutId) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < CELLS; i++) {
            addView(inflater.inflate(layoutId, this, false));
        }
    }

    /** The view with this id in each cell, in cell order. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V[] findInChildren(int viewId, Class<V> type) {
        V[] views = (V[]) Array.newInstance(type, getChildCount());
        for (int i = 0; i < views.length; i++) {
            views[i] = (V) getChildAt(i).findViewById(viewId);
        }
        return views;
    }

    public void setSingleModeSize(int width, int height) {
        singleWidth = width;
        singleHeight = height;
        requestLayout();
    }

    public void setDisplayCount(int count) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < count ? VISIBLE : GONE);
        }
    }

    private int shown() {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                n++;
            }
        }
        return n;
    }

    private int[] cellSize(int available) {
        if (shown() == 1) {
            int w = singleWidth > 0 ? singleWidth : available;
            int h = singleHeight > 0 ? singleHeight : available;
            if (w > available) {
                h = (int) ((long) h * available / w);
                w = available;
            }
            return new int[]{w, h};
        }
        int side = (available - 2 * spacing) / 3;
        return new int[]{side, side};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int[] cell = cellSize(width - getPaddingLeft() - getPaddingRight());
        measureChildren(MeasureSpec.makeMeasureSpec(cell[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cell[1], MeasureSpec.EXACTLY));
        int n = shown();
        int columns = n == 4 ? 2 : 3;
        int rows = n == 0 ? 0 : (n + columns - 1) / columns;
        int height = rows == 0 ? 0 : rows * cell[1] + (rows - 1) * spacing;
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        int columns = shown() == 4 ? 2 : 3;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int x = getPaddingLeft() + (index % columns) * (cell[0] + spacing);
            int y = getPaddingTop() + (index / columns) * (cell[1] + spacing);
            child.layout(x, y, x + cell[0], y + cell[1]);
            index++;
        }
    }
}
