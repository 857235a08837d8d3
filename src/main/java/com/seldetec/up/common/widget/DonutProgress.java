/*
 * Draws a progress ring: onDraw fits the largest square into the view, draws a faint full ring,
 * then a white arc for progress / max, and centres one or two lines of text in it. Each setter
 * stores its value and calls invalidate(), so the next draw shows it.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress / max, with a text in its middle and, when it
 * has a bottom text, a smaller text under it.
 */
public class DonutProgress extends View {

    private static final int FINISHED_COLOR = Color.WHITE;
    private static final int UNFINISHED_COLOR = 0x4DFFFFFF;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    private int max = 100;
    private float progress;
    private String text = "";
    private boolean hasBottomText;
    private String innerBottomText = "";

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setHasBottomText(boolean hasBottomText) {
        this.hasBottomText = hasBottomText;
        invalidate();
    }

    public void setInnerBottomText(String innerBottomText) {
        this.innerBottomText = innerBottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        // The stroke is a twelfth of the side and the oval is inset by half of it so the stroke's
        // outer edge touches the square: a 120 px side gives stroke 10 and ring 5 to 115.
        ring.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        // Centres the square in a non-square view: 200 by 120 shifts the ring 40 px right.
        ring.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(UNFINISHED_COLOR);
        canvas.drawOval(ring, ringPaint);
        if (max > 0) {
            ringPaint.setColor(FINISHED_COLOR);
            // The arc starts at -90 degrees, the top, and sweeps clockwise, so progress 25 of max
            // 100 gives 90 degrees; a max of 0 or less skips the fill.
            canvas.drawArc(ring, -90, 360f * progress / max, false, ringPaint);
        }
        textPaint.setTextSize(size / 3);
        // The baseline sits size/9 below the centre to roughly centre the large text, and the
        // bottom text goes lower at size/4.
        canvas.drawText(text, ring.centerX(), ring.centerY() + size / 9, textPaint);
        if (hasBottomText) {
            textPaint.setTextSize(size / 9);
            canvas.drawText(innerBottomText, ring.centerX(), ring.centerY() + size / 4, textPaint);
        }
    }
}
