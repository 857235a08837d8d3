/*
 * Collects keyframe fractions, rotation degrees and a duration, then build() turns them into an
 * ObjectAnimator on the piece's ROTATION property that repeats forever at an even pace. Setters
 * return the builder so calls chain, and build() reads the fields as they are when it runs, so set
 * values and duration first.
 */
package app.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import app.drawable.LoadingPiece;

/**
 * Builds the endless, evenly paced animator that turns a loading piece.
 */
public class DrawableAnimatorBuilder {
    private final LoadingPiece piece;
    private float[] fractions = {0f, 1f};
    private int[] degrees = {0, 0};
    private long duration = 1000L;

    public DrawableAnimatorBuilder(LoadingPiece piece) {
        this.piece = piece;
    }

    /**
     * The piece's rotation: degrees[i] at fractions[i] of each round. Without values the piece
     * keeps still.
     */
    public DrawableAnimatorBuilder values(float[] fractions, int... degrees) {
        this.fractions = fractions;
        this.degrees = degrees;
        return this;
    }

    public DrawableAnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ValueAnimator build() {
        Keyframe[] keyframes = new Keyframe[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            // Each keyframe pairs fractions[i] with degrees[i] as a float, so degrees needs at
            // least as many entries as fractions or the loop throws
            // ArrayIndexOutOfBoundsException; fractions {0, 1} with degrees {0, 360} gives one
            // full turn per round.
            keyframes[i] = Keyframe.ofFloat(fractions[i], degrees[i]);
        }
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(piece,
                PropertyValuesHolder.ofKeyframe(LoadingPiece.ROTATION, keyframes));
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
