/*
 * A text view that paints a white bar from its left edge, covering a share of its width equal to
 * the progress value.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tv.loveyoga.hz.R;

public class WkProgressTextView extends WkTextView {
    /**
     * A value of -1 means no bar, because onDraw paints only when the progress is 0 or more.
     */
    private float progress = -1;
    private Paint paint;

    public WkProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 0) {
            // The bar is drawn after the text, so it covers it. With a width of 200 and progress
            // 0.25, the bar spans 0 to 50. A value above 1 reaches past the view's width.
            canvas.drawRect(0, 0, getMeasuredWidth() * progress, getMeasuredHeight(), paint);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Triggers a redraw so the new bar width shows.
        invalidate();
    }

    public WkProgressTextView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

}
