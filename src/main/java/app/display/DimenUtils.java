/*
 * Scales pixel sizes for layouts by one factor: the screen's longer side divided by a 1280-pixel
 * reference. initScaleFactor must run before any scale method. Until then sScaleFactor is 0, so
 * every scaled value comes out 0. The layout, margin and padding helpers all go through scaleInt,
 * so they share its truncation.
 */
package app.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DimenUtils {
    /**
     * Set only by initScaleFactor and read by every scale method.
     */
    private static float sScaleFactor;

    public static float scaleFloat(float value) {
        return sScaleFactor * value;
    }

    public static int scaleInt(int value) {
        // The cast truncates toward zero. With a factor of 1.5, scaleInt(7) gives 10.5, which
        // becomes 10.
        return (int) (sScaleFactor * value);
    }

    public static void initScaleFactor(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Taking the larger of width and height makes the factor the same in portrait and
        // landscape. A 1080x1920 or 1920x1080 screen gives 1920 / 1280 = 1.5.
        int longSide = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (longSide <= height) {
            longSide = height;
        }
        // Scale relative to a 1280-pixel reference on the longer side.
        sScaleFactor = longSide / 1280.0f;
    }

    public static void scaleLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Only non-negative sizes are scaled, so MATCH_PARENT and WRAP_CONTENT keep their meaning.
        if (!isUnset(layoutParams.width)) {
            layoutParams.width = scaleInt(layoutParams.width);
        }
        if (!isUnset(layoutParams.height)) {
            layoutParams.height = scaleInt(layoutParams.height);
        }
    }

    public static void scaleMarginParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        // Width and height follow the same rules as scaleLayoutParams. The four margins are always
        // scaled, because they are plain pixel counts.
        scaleLayoutParams(marginLayoutParams);
        marginLayoutParams.leftMargin = scaleInt(marginLayoutParams.leftMargin);
        marginLayoutParams.rightMargin = scaleInt(marginLayoutParams.rightMargin);
        marginLayoutParams.topMargin = scaleInt(marginLayoutParams.topMargin);
        marginLayoutParams.bottomMargin = scaleInt(marginLayoutParams.bottomMargin);
    }

    @SuppressLint("NewApi")
    public static void scalePadding(View view) {
        view.setPadding(scaleInt(view.getPaddingLeft()), scaleInt(view.getPaddingTop()), scaleInt(view.getPaddingRight()), scaleInt(view.getPaddingBottom()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            scaleInt(view.getPaddingStart());
            scaleInt(view.getPaddingEnd());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Both minimums are read before either is set, so each is scaled from its own earlier
            // value.
            int minimumHeight = view.getMinimumHeight();
            int minimumWidth = view.getMinimumWidth();
            view.setMinimumHeight(scaleInt(minimumHeight));
            view.setMinimumWidth(scaleInt(minimumWidth));
        }
    }

    // Negative sizes are MATCH_PARENT / WRAP_CONTENT and must not be scaled.
    private static boolean isUnset(int size) {
        return size < 0;
    }
}
