/*
 * Draws a loading animation from four layered pieces: three stroked curve pieces and a ring badge
 * with a text label. Each piece recomputes its area from the bounds it receives and draws
 * translated inward by half the shared padding. The pieces paint with the SCREEN transfer mode, so
 * where they overlap the colours brighten rather than cover one another.
 */
package app.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.animation.DrawableAnimatorBuilder;

import app.drawable.LoadingPiece;
import app.drawable.LoadingPieceDef;
import app.drawable.LoadingDrawable;

import app.display.DimenUtils;

import core.AppContext;

public class CurveLoadingDrawable extends LoadingDrawable {

    /**
     * Total inset taken off each piece's width and height; half of it goes on each side through
     * the translate in draw.
     */
    private int padding=DimenUtils.scaleInt(40);
    @Override
    public LoadingPieceDef[] createDrawables() {
        // The three curve pieces share one shape and differ only in colour and in the start and
        // sweep angles given to their animators.
        return new LoadingPieceDef[] {
                new CurveSpinnerPiece(Color.parseColor("#7f002aff"),        0,  360),
                new CurveSpinnerPiece(Color.parseColor("#7f9a0ffb"),    72,  -288),
                new CurveSpinnerPiece(Color.parseColor("#7f004eff"),  -144,  216),
                new ConcentricRingPiece(),
        };
    }

    /**
     * Returning false reports that the level change altered nothing, and the level is otherwise
     * ignored.
     */
    @Override
    protected boolean onLevelChange(int level) {
        // do nothing
        return false;
    }

    class CurveSpinnerPiece extends LoadingPiece {
        private int mSweepAngle;
        private int mStartAngle;
        private Path mPath;
        private float[] start;
        private float[] top;
        private float[] right;
        private float[] bottom;
        private float[] leftLower;
        private float[] leftUpper;
        private float[] topLeft;
        private float[] topRight;
        private float[] rightUpper;
        private float[] rightLower;
        private float[] bottomRight;
        private float[] bottomLeft;
        private int strokeWidth;

        public CurveSpinnerPiece(int color, int startAngle, int sweepAngle) {
            setColor(color);
            mStartAngle = startAngle;
            mSweepAngle = sweepAngle;
        }

        private void cubicCurve(Path path,float[] control1,float[] control2,float[] end){
            path.cubicTo(control1[0],control1[1],control2[0],control2[1],
                    end[0],end[1]);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            // Path coordinates start at the origin, so this shift places them inside the padded
            // draw rect.
            canvas.translate(getDrawRect().left+padding/2,getDrawRect().top+padding/2);
            canvas.drawPath(mPath,paint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            setDrawRect(computeRect(bounds));
            // Example: a 240-pixel square draw rect with padding 40 gives width and height 200,
            // anchors at (0,100), (100,0), (200,100) and (100,200), a circle of radius 96 and a
            // stroke width of 11.
            int width=getDrawRect().width()-padding;
            int height=getDrawRect().height()-padding;
            start=new float[]{0,height/2};
            top=new float[]{width/2,0};
            right=new float[]{width,height/2};
            bottom=new float[]{width/2,height};

            // Products are taken in int before dividing: height 200 gives 150 here and 22 for
            // height/9. The uneven control points make the loop lopsided.
            leftLower=new float[]{0,height*3/4};
            leftUpper=new float[]{0,height/9};

            topLeft=new float[]{width/4,0};
            topRight=new float[]{width*3/4,0};

            rightUpper=new float[]{width,height/9};
            rightLower=new float[]{width,height*3/4};

            bottomRight=new float[]{width*3/4,height};
            bottomLeft=new float[]{width/8,height};
            mPath=new Path();
            // The path holds both a circle and, starting at start, a closed loop of four cubic
            // segments through the left, top, right and bottom midpoints.
            mPath.addCircle(width/2,height/2,height/2-4, Path.Direction.CW);
            mPath.moveTo(start[0],start[1]);
            cubicCurve(mPath,leftUpper,topLeft,top);
            cubicCurve(mPath,topRight,rightUpper,right);
            cubicCurve(mPath,rightLower,bottomRight,bottom);
            cubicCurve(mPath,bottomLeft,leftLower,start);
            strokeWidth=width/18;
        }

        @Override
        public ValueAnimator createAnimator() {
            // The angle pair goes to the builder with a 0 to 1 value range and a 5500 ms duration.
            return new DrawableAnimatorBuilder(this)
                    .values(new float[]{0.f, 1.f}, mStartAngle, mSweepAngle)
                    .duration(5500L)
                    .build();
        }


    }
    class ConcentricRingPiece extends LoadingPiece{

        private int width;
        private int height;
        private int innerRingWidth=1;
        private int middleRingWidth=6;
        private int outerRingWidth=2;

        public ConcentricRingPiece() {
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Size is recomputed on every draw from the current draw rect, minus the same padding
            // as the curve pieces.
            width=getDrawRect().width()-padding;
            height=getDrawRect().height()-padding;
            canvas.translate(getDrawRect().left+padding/2,getDrawRect().top+padding/2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            paint.setStrokeWidth(innerRingWidth);
            paint.setColor(Color.parseColor("#00e4ff"));
            // Each radius grows by the previous stroke widths: with width 200 they are 80, 81 and
            // 87.
            canvas.drawCircle(width/2,height/2,width/2-20,paint);

            paint.setColor(Color.parseColor("#17b2de"));
            paint.setStrokeWidth(middleRingWidth);
            canvas.drawCircle(width/2,height/2,width/2-20+innerRingWidth,paint);

            paint.setColor(Color.parseColor("#90effa"));
            paint.setStrokeWidth(outerRingWidth);
            canvas.drawCircle(width/2,height/2,width/2-20+innerRingWidth+middleRingWidth,paint);


            int textSize=DimenUtils.scaleInt(48);
            paint.setColor(Color.parseColor("#ffffff"));
            paint.setTextSize(textSize);
            paint.setLinearText(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            // This asset typeface overrides the bold default set just above, and the asset is
            // loaded again on every draw.
            paint.setTypeface(Typeface.createFromAsset(AppContext.get().getAssets(),"Gotham-Medium.ttf"));
            // Centre alignment puts the label on the horizontal centre; adding half the text size
            // to the baseline lowers it to sit near the vertical centre.
            canvas.drawText("Mira",width/2,height/2+textSize/2,paint);

        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            setDrawRect(computeRect(bounds));
        }

        @Override
        public ValueAnimator createAnimator() {
            return new DrawableAnimatorBuilder(this)
                    .build();
        }
    }
}
