// Stand-in for LQRRecyclerView (com.lqr.recyclerview, not served by any registry): LQRRecyclerView.
package com.lqr.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A RecyclerView that sets its own layout manager from its XML attributes: rv_type (linear 0,
 * grid 1, staggered 2; default linear), rv_column (default 1) and rv_orientation (horizontal 0,
 * vertical 1; default vertical). The attributes are read when the app's resources declare them
 * (declare-styleable LQRRecyclerView: rv_type enum, rv_column integer, rv_orientation enum).
 */
public class LQRRecyclerView extends RecyclerView {

    public LQRRecyclerView(Context context) {
        this(context, null);
    }

    public LQRRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int type = readInt(context, attrs, "rv_type", 0);
        int column = Math.max(1, readInt(context, attrs, "rv_column", 1));
        int orientation = readInt(context, attrs, "rv_orientation", RecyclerView.VERTICAL);
        if (type == 1) {
            setLayoutManager(new GridLayoutManager(context, column, orientation, false));
        } else if (type == 2) {
            setLayoutManager(new StaggeredGridLayoutManager(column, orientation));
        } else {
            setLayoutManager(new LinearLayoutManager(context, orientation, false));
        }
    }

    private static int readInt(Context context, AttributeSet attrs, String name, int defaultValue) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return defaultValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int value = a.getInt(0, defaultValue);
        a.recycle();
        return value;
    }
}
