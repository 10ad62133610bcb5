// Stand-in for LQRNineGridImageView (com.lqr.ninegridimageview, not served by any registry):
// LQRNineGridImageView.
package com.lqr.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine images in a square, as in a group avatar: one image fills it, two to four make a
 * 2x2 grid, five to nine a 3x3 grid; rows are centred, the last (incomplete) row on top.
 */
public class LQRNineGridImageView<T> extends ViewGroup {
    private static final int MAX = 9;

    private LQRNineGridImageViewAdapter<T> adapter;
    private List<T> data;
    private final int gap;

    public LQRNineGridImageView(Context context) {
        this(context, null);
    }

    public LQRNineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(LQRNineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> list) {
        data = list;
        int count = list == null ? 0 : Math.min(list.size(), MAX);
        while (getChildCount() < count) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
        if (adapter != null) {
            for (int i = 0; i < count; i++) {
                adapter.onDisplayImage(getContext(), (ImageView) getChildAt(i), list.get(i));
            }
        }
        requestLayout();
    }

    private int count() {
        return data == null ? 0 : Math.min(data.size(), MAX);
    }

    private int columns() {
        int n = count();
        return n <= 1 ? 1 : n <= 4 ? 2 : 3;
    }

    private int cellSize(int side) {
        int columns = columns();
        return (side - gap * (columns + 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = height;
        }
        int cell = Math.max(0, cellSize(side));
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = count();
        if (n == 0) {
            return;
        }
        int columns = columns();
        int side = Math.min(r - l, b - t);
        int cell = Math.max(0, cellSize(side));
        int rows = (n + columns - 1) / columns;
        int top = (side - rows * cell - (rows - 1) * gap) / 2;
        int firstRow = n - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRow : columns;
            int left = (side - inRow * cell - (inRow - 1) * gap) / 2;
            for (int c = 0; c < inRow; c++, index++) {
                int x = left + c * (cell + gap);
                int y = top + row * (cell + gap);
                getChildAt(index).layout(x, y, x + cell, y + cell);
            }
        }
    }
}
