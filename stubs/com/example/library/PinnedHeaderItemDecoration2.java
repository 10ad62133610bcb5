// Stand-in for the pinned-header decoration library (com.example.library, a modified copy of
// tianyah/grouping; not served by any registry): PinnedHeaderItemDecoration2.
package com.example.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.library.callback.OnHeaderClickListener;

/**
 * Keeps a copy of the last header row scrolled past (rows whose view type is one of the Builder's
 * types) drawn at the top of the list; the next header pushes it up. Taps on the pinned copy go to
 * the header click listener instead of the rows below. Positions given to the listeners are data
 * positions: adapter positions less setDataPositionOffset (e.g. the adapter's header rows).
 */
public class PinnedHeaderItemDecoration2 extends RecyclerView.ItemDecoration {

    public interface OnHeaderisShowImageLister {
        /** The header at this data position is now the pinned one. */
        void isShow(View view, int position);
    }

    private final int[] types;
    private final boolean dividerEnabled;
    private final int[] clickIds;
    private final boolean headerClickDisabled;
    private final OnHeaderClickListener headerClickListener;
    private final OnHeaderisShowImageLister headerImageListener;
    private final Paint dividerPaint = new Paint();
    private int dataPositionOffset;

    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedPosition = RecyclerView.NO_POSITION;
    private int pinnedTop;
    private boolean tapped;

    private PinnedHeaderItemDecoration2(Builder builder) {
        types = builder.types;
        dividerEnabled = builder.dividerEnabled;
        clickIds = builder.clickIds;
        headerClickDisabled = builder.headerClickDisabled;
        headerClickListener = builder.headerClickListener;
        headerImageListener = builder.headerImageListener;
        dividerPaint.setColor(0xffe5e5e5);
    }

    public void setDataPositionOffset(int offset) {
        dataPositionOffset = offset;
    }

    private boolean isPinnedType(RecyclerView.Adapter<?> adapter, int position) {
        int type = adapter.getItemViewType(position);
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerEnabled ? 1 : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!dividerEnabled) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + 1, dividerPaint);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        attach(parent);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int first = parent.getChildCount() == 0 ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(parent.getChildAt(0));
        int header = RecyclerView.NO_POSITION;
        if (adapter != null && first != RecyclerView.NO_POSITION) {
            for (int p = first; p >= 0; p--) {
                if (isPinnedType(adapter, p)) {
                    header = p;
                    break;
                }
            }
        }
        if (header == RecyclerView.NO_POSITION) {
            pinnedHolder = null;
            pinnedPosition = RecyclerView.NO_POSITION;
            return;
        }
        if (header != pinnedPosition || pinnedHolder == null) {
            int type = adapter.getItemViewType(header);
            if (pinnedHolder == null || pinnedHolder.getItemViewType() != type) {
                pinnedHolder = adapter.createViewHolder(parent, type);
            }
            adapter.onBindViewHolder(pinnedHolder, header);
            View view = pinnedHolder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedPosition = header;
            if (headerImageListener != null) {
                headerImageListener.isShow(view, header - dataPositionOffset);
            }
        }
        View view = pinnedHolder.itemView;
        pinnedTop = parent.getPaddingTop();
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > header && position != RecyclerView.NO_POSITION && isPinnedType(adapter, position)) {
                pinnedTop = Math.min(pinnedTop, child.getTop() - view.getHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), pinnedTop);
        view.draw(c);
        c.restore();
    }

    private void attach(final RecyclerView parent) {
        if (recyclerView == parent) {
            return;
        }
        recyclerView = parent;
        final GestureDetector detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tapped = pinnedHolder != null && e.getY() >= pinnedTop && e.getY() < pinnedTop + pinnedHolder.itemView.getHeight();
                return tapped;
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (headerClickDisabled || headerClickListener == null || pinnedHolder == null) {
                    return false;
                }
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    tapped = false;
                }
                detector.onTouchEvent(e);
                if (e.getActionMasked() == MotionEvent.ACTION_UP && tapped) {
                    tapped = false;
                    click(e.getX() - rv.getPaddingLeft(), e.getY() - pinnedTop);
                    return true;
                }
                return false;
            }
        });
    }

    private void click(float x, float y) {
        View header = pinnedHolder.itemView;
        int position = pinnedPosition - dataPositionOffset;
        if (clickIds != null) {
            for (int id : clickIds) {
                View target = header.findViewById(id);
                if (target != null && target.getVisibility() == View.VISIBLE && contains(header, target, x, y)) {
                    headerClickListener.onHeaderClick(target, id, position);
                    return;
                }
            }
        }
        headerClickListener.onHeaderClick(header, header.getId(), position);
    }

    private static boolean contains(View root, View target, float x, float y) {
        float left = 0;
        float top = 0;
        for (View v = target; v != root && v != null; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        return x >= left && x < left + target.getWidth() && y >= top && y < top + target.getHeight();
    }

    public static class Builder {
        private final int[] types;
        private boolean dividerEnabled;
        private int[] clickIds;
        private boolean headerClickDisabled;
        private OnHeaderClickListener headerClickListener;
        private OnHeaderisShowImageLister headerImageListener;

        /** The view types of the rows that get pinned. */
        public Builder(int... types) {
            this.types = types;
        }

        /** A one-pixel line under every row. */
        public Builder enableDivider(boolean enable) {
            dividerEnabled = enable;
            return this;
        }

        /** Views inside the header whose taps are reported with their own id. */
        public Builder setClickIds(int... ids) {
            clickIds = ids;
            return this;
        }

        public Builder disableHeaderClick(boolean disable) {
            headerClickDisabled = disable;
            return this;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener listener) {
            headerClickListener = listener;
            return this;
        }

        public Builder setHeaderImageListener(OnHeaderisShowImageLister listener) {
            headerImageListener = listener;
            return this;
        }

        public PinnedHeaderItemDecoration2 create() {
            return new PinnedHeaderItemDecoration2(this);
        }
    }
}
