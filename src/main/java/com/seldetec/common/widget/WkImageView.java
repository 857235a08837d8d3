/*
 * An image view that draws with anti-aliasing and bitmap filtering on, and resets its pivot to the
 * center after each measure so that scaling happens about its middle.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

import com.lovesport.lc.AutoImageView;

public class WkImageView extends AutoImageView {
    /**
     * Clears no paint flags (0) and sets anti-aliasing and bitmap filtering for every draw through
     * the canvas.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
            Paint.FILTER_BITMAP_FLAG);

    public WkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set before super.onDraw so the image itself is drawn with the filter.
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pivot is only updated when both sizes are positive.
        if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            setPivotX(getMeasuredWidth() / 2);
            setPivotY(getMeasuredHeight() / 2);
        }
    }

    public WkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
