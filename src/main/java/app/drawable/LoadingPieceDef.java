package app.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A piece of a LoadingDrawable as the drawable sees it: placed in the drawable's bounds, drawn with
 * the drawable's paint, and turned by its own animator.
 */
public interface LoadingPieceDef {

    /**
     * Called with the drawable's bounds each time they change.
     */
    void setBounds(Rect bounds);

    /**
     * The caller restores the canvas after each call.
     */
    void drawPiece(Canvas canvas, Paint paint);

    /**
     * Called on every start of the drawable.
     */
    ValueAnimator createAnimator();
}
