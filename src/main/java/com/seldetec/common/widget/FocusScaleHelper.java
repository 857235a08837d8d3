/*
 * Scales a grid item up when it gains focus and back down when it loses it, over a short timed
 * animation, and drives the leanback shadow focus level and an optional dim overlay along with the
 * scale. getScaleAnimator keeps one ScaleAnimator per view in the view's tag and turns a zoom
 * level into a fraction resource through getScaleFractionRes. Callers then call animateFocus,
 * which starts a TimeAnimator. Its onTimeUpdate callback turns elapsed time into a focus level
 * from 0 to 1 and passes it to setFocusLevel, where the scale, shadow and overlay color are
 * applied. The shared focusLevel field lets an interrupted animation start the next one from where
 * it stopped.
 */
package com.seldetec.common.widget;

import android.animation.TimeAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.RequiresApi;
import androidx.leanback.graphics.ColorOverlayDimmer;
import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.leanback.widget.ShadowOverlayHelper;

import com.tv.loveyoga.hz.R;

public class FocusScaleHelper {

    /**
     * get the animator that set the scale while the GridItem get focused
     *
     * @param view      the GridItem
     * @param zoomLevel the constant in R.fraction determine the acurate zoom ratio
     * @return the ScaleAnimator instance,
     * using to make the item focused or unfocused
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static ScaleAnimator getScaleAnimator(View view, int zoomLevel) {
        // The animator is made once per view and reused, so its focusLevel carries over between
        // calls. The zoomLevel of the first call is the one that sticks; later calls with another
        // level get the cached animator unchanged.
        ScaleAnimator animator = (ScaleAnimator) view.getTag(R.id.lb_focus_animator);
        if (animator == null) {
            // getFraction with base and pbase of 1 returns the fraction as written, so a resource
            // of 110% gives 1.1. Dimming is off and each animation lasts 150 ms.
            animator = new ScaleAnimator(view,
                    view.getResources().getFraction(FocusScaleHelper.getScaleFractionRes(zoomLevel), 1, 1),
                    false,
                    150);
            view.setTag(R.id.lb_focus_animator, animator);
        }
        return animator;
    }


    /**
     * change the zoom level to its R.fraction resource
     *
     * @param zoomLevel the constant represent the zoom level of the Item
     * @return the Fraction resource id
     */
    public static int getScaleFractionRes(int zoomLevel) {
        // Any zoomLevel other than 1 to 4 matches no case and returns 0.
        int fractionRes = 0;
        switch (zoomLevel) {
            case 1:
                fractionRes = R.fraction.lb_focus_zoom_factor_small;
                break;
            case 2:
                fractionRes = R.fraction.lb_focus_zoom_factor_medium;
                break;
            case 3:
                fractionRes = R.fraction.zoom_medium_large;
                break;
            case 4:
                fractionRes = R.fraction.lb_focus_zoom_factor_large;
                break;
        }
        return fractionRes;
    }

    //scales the GridItem and its shadow when it gets or loses focus
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static class ScaleAnimator implements TimeAnimator.TimeListener {
        private final View view;
        /**
         * Stores only the part of the scale above 1. With a scale of 1.1 it holds 0.1, so focus
         * levels 0 to 1 map linearly to scales 1 to 1.1.
         */
        private final float scaleRange;
        private final int durationMs;
        private final ColorOverlayDimmer dimmer;
        private final TimeAnimator timeAnimator = new TimeAnimator();
        private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        /**
         * startLevel and levelDelta are fixed when an animation starts, so onTimeUpdate can
         * compute the absolute level from total elapsed time rather than adding up frame steps.
         */
        private float startLevel;
        private float levelDelta;
        /**
         * Current focus level: 0 is unfocused, 1 is fully focused, and values in between occur
         * while animating.
         */
        private float focusLevel = 0;
        private ShadowOverlayContainer shadowContainer;

        ScaleAnimator(View view, float scale, boolean dimmedEnabled, int duration) {
            this.view = view;
            this.durationMs = duration;
            this.scaleRange = scale - 1f;
            this.shadowContainer = null;
            // The first child is checked before the view itself. If the view is not a ViewGroup,
            // or neither check matches, shadowContainer stays null and setFocusLevel uses the
            // ShadowOverlayHelper non-wrapper calls instead.
            if (view instanceof ViewGroup) {
                View firstChild = ((ViewGroup) view).getChildAt(0);
                if (firstChild instanceof ShadowOverlayContainer) {
                    shadowContainer = (ShadowOverlayContainer) firstChild;
                } else if (view instanceof ShadowOverlayContainer) {
                    shadowContainer = (ShadowOverlayContainer) view;
                }
            }
            // This object receives every frame callback from its own TimeAnimator.
            timeAnimator.setTimeListener(this);
            // getScaleAnimator passes false, so animators made there skip the overlay color step
            // in setFocusLevel.
            this.dimmer = dimmedEnabled
                    ? ColorOverlayDimmer.createDefault(view.getContext())
                    : null;
        }

        /**
         * Any running animation is ended first so it stops writing levels. An animation then
         * starts from the current level. For example, losing focus at level 0.6 sets startLevel to
         * 0.6 and levelDelta to -0.6.
         */
        public void animateFocus(boolean focused, boolean immediate) {
            cancelAnimation();
            float end = focused ? 1f : 0f;
            if (immediate) {
                setFocusLevel(end);
            } else if (focusLevel != end) {
                startLevel = focusLevel;
                levelDelta = end - focusLevel;
                timeAnimator.start();
            }
        }

        void cancelAnimation() {
            timeAnimator.end();
        }

        /**
         * The same level drives the scale on both axes, the shadow focus level and, when a dimmer
         * exists, the overlay color.
         */
        void setFocusLevel(float level) {
            focusLevel = level;
            float scale = 1f + scaleRange * focusLevel;
            view.setScaleX(scale);
            view.setScaleY(scale);
            if (shadowContainer != null) {
                shadowContainer.setShadowFocusLevel(level);
            } else {
                ShadowOverlayHelper.setNoneWrapperShadowFocusLevel(view, level);
            }

            if (dimmer != null) {
                dimmer.setActiveLevel(level);
                int color = dimmer.getPaint().getColor();
                if (shadowContainer != null) {
                    shadowContainer.setOverlayColor(color);
                } else {
                    ShadowOverlayHelper.setNoneWrapperOverlayColor(view, color);
                }
            }
        }

        @Override
        public void onTimeUpdate(TimeAnimator animator, long totalTime, long deltaTime) {
            float fraction;
            // Once the duration has passed, the fraction is clamped to 1 and the animator is
            // stopped, so the level lands exactly on its target. At 75 of 150 ms the fraction is
            // 0.5, and the accelerate-decelerate curve also gives 0.5. Going from 0 to 1, the
            // level is then 0.5 and a 0.1 scaleRange gives a scale of 1.05.
            if (totalTime >= durationMs) {
                fraction = 1;
                timeAnimator.end();
            } else {
                fraction = (float) (totalTime / (double) durationMs);
            }
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            setFocusLevel(startLevel + fraction * levelDelta);
        }
    }
}
