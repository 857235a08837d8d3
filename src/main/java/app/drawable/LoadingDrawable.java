package app.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A loading animation made of the pieces that createDrawables gives, drawn one over the other in
 * the drawable's bounds; start() sets each piece's animator going. The pieces draw in their own
 * colors, so the alpha is not applied.
 */
public abstract class LoadingDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ValueAnimator> animators = new ArrayList<>();
    /**
     * Pieces are created lazily on first use and then kept for the drawable's life.
     */
    private LoadingPieceDef[] pieces;

    public abstract LoadingPieceDef[] createDrawables();

    private LoadingPieceDef[] pieces() {
        if (pieces == null) {
            pieces = createDrawables();
        }
        return pieces;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        for (LoadingPieceDef piece : pieces()) {
            piece.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for (LoadingPieceDef piece : pieces()) {
            // The save and restore keep one piece's rotation from carrying over to the next piece.
            int count = canvas.save();
            piece.drawPiece(canvas, paint);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void start() {
        // A second start while running is a no-op. Each fresh start asks every piece for a new
        // animator.
        if (isRunning()) {
            return;
        }
        for (LoadingPieceDef piece : pieces()) {
            ValueAnimator animator = piece.createAnimator();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Redraws on every frame so the piece's new rotation is shown.
                    invalidateSelf();
                }
            });
            animators.add(animator);
            animator.start();
        }
    }

    @Override
    public void stop() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        // Emptying the list makes isRunning false, so the next start builds new animators.
        animators.clear();
    }

    @Override
    public boolean isRunning() {
        return !animators.isEmpty();
    }

    /**
     * While its view is hidden or gone the animation pauses, and it goes on when shown again.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Does nothing before start, since the animators list is empty then.
        for (ValueAnimator animator : animators) {
            if (visible) {
                animator.resume();
            } else {
                animator.pause();
            }
        }
        return super.setVisible(visible, restart);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
