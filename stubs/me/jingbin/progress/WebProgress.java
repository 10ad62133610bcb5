// Stand-in for the WebProgress library (me.jingbin.progress), which no registry serves.
package me.jingbin.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar across the top of a web page that fills with the page's loading progress. */
public class WebProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
    }

    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setProgress(int newProgress) {
        progress = Math.max(0, Math.min(100, newProgress));
        invalidate();
    }

    /** Shows the bar from an empty start, as a page begins to load. */
    public void show() {
        progress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    /** Hides the bar once the page has loaded. */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
