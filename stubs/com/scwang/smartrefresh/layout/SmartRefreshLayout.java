// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry):
// SmartRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (its first child, e.g. a RecyclerView). Pulling down when the content is
 * at its top past the header's height starts a refresh (OnRefreshListener); pulling up when it is
 * at its bottom starts loading more (OnLoadMoreListener, enabled by setting one). The header or
 * footer text stays shown until finishRefresh / finishLoadMore. setEnabled(false) turns the
 * gestures off.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;

    private final TextView header;
    private final TextView footer;
    private final int indicatorHeight;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float downY;
    private float offset;
    private boolean pullingDown;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = indicator(context, "下拉刷新");
        footer = indicator(context, "上拉加载更多");
    }

    private TextView indicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(header);
        addView(footer);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (header.getParent() == null) {
            addView(header);
            addView(footer);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = content();
        if (content != null) {
            content.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        int indicator = MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), indicator);
        footer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), indicator);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        header.layout(0, -indicatorHeight, width, 0);
        footer.layout(0, height, width, height + indicatorHeight);
        applyOffset(offset);
    }

    private void applyOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    private void animateOffset(float to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(250);
        animator.addUpdateListener(a -> applyOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        if (!isEnabled() || state != IDLE || content == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            // In this stub a pull-down starts only when an OnRefreshListener is set, whereas the
            // library has refresh enabled by default, with or without one.
            if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
                state = PULLING;
                pullingDown = true;
                return true;
            }
            if (dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1)) {
                state = PULLING;
                pullingDown = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != PULLING) {
            return super.onTouchEvent(event);
        }
        float pulled = (event.getY() - downY) / 2;
        pulled = pullingDown ? Math.max(0, pulled) : Math.min(0, pulled);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                applyOffset(pulled);
                header.setText(pulled >= indicatorHeight ? "释放立即刷新" : "下拉刷新");
                footer.setText(-pulled >= indicatorHeight ? "释放立即加载" : "上拉加载更多");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                state = IDLE;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= indicatorHeight) {
                    startRefresh();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && -pulled >= indicatorHeight) {
                    startLoadMore();
                } else {
                    animateOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        header.setText("正在刷新...");
        animateOffset(indicatorHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        footer.setText("正在加载...");
        animateOffset(-indicatorHeight);
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            header.setText("下拉刷新");
            animateOffset(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            footer.setText("上拉加载更多");
            animateOffset(0);
        }
        return this;
    }

    /** Starts a refresh as if the user had pulled, unless one is running. */
    @Override
    public boolean autoRefresh() {
        if (state != IDLE) {
            return false;
        }
        startRefresh();
        return true;
    }
}
