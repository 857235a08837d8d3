package app.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.FloatProperty;
import android.util.Property;

/**
 * A piece that draws itself in its draw rect, in its color, turned by its rotation (degrees about
 * the rect's centre), which its animator drives.
 */
public abstract class LoadingPiece implements LoadingPieceDef {

    /**
     * The animated property. It holds degrees as a float and is set by the animator from
     * DrawableAnimatorBuilder.
     */
    public static final Property<LoadingPiece, Float> ROTATION = new FloatProperty<LoadingPiece>("rotation") {
        @Override
        public void setValue(LoadingPiece piece, float value) {
            piece.rotation = value;
        }

        @Override
        public Float get(LoadingPiece piece) {
            return piece.rotation;
        }
    };

    private int color = Color.WHITE;
    /**
     * Empty until a subclass sets one. The reference passed to setDrawRect is kept as is, not
     * copied.
     */
    private Rect drawRect = new Rect();
    private float rotation;

    public void setColor(int color) {
        this.color = color;
    }

    public Rect getDrawRect() {
        return drawRect;
    }

    public void setDrawRect(Rect drawRect) {
        this.drawRect = drawRect;
    }

    /**
     * The largest square centred in the bounds: a turning piece stays inside it.
     */
    public Rect computeRect(Rect bounds) {
        // Example: bounds (0,0,200,100) give size 100, left 100-50=50 and top 50-50=0, so the
        // result is (50,0,150,100).
        int size = Math.min(bounds.width(), bounds.height());
        int left = bounds.centerX() - size / 2;
        int top = bounds.centerY() - size / 2;
        return new Rect(left, top, left + size, top + size);
    }

    /**
     * Does nothing by default. Subclasses place their drawRect here.
     */
    protected void onBoundsChange(Rect bounds) {
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ValueAnimator createAnimator();

    @Override
    public void setBounds(Rect bounds) {
        onBoundsChange(bounds);
    }

    @Override
    public void drawPiece(Canvas canvas, Paint paint) {
        // The paint is shared by all pieces, so each piece sets its own color before drawing.
        paint.setColor(color);
        canvas.rotate(rotation, drawRect.exactCenterX(), drawRect.exactCenterY());
        draw(canvas, paint);
    }
}
