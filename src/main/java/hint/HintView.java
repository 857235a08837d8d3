package hint;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short hint over a page (e.g. "Next" with its icon): a line of text with an icon before it, in
 * the middle of the screen from show() until dismiss(). The context is the page's activity.
 */
public class HintView extends TextView {

    public HintView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.WHITE);
        setTextSize(24);
        // Black at alpha 0xB3, that is 179 of 255, about 70% opaque.
        setBackgroundColor(0xB3000000);
        // 16 dp in pixels; at tvdpi (density 1.33) that is 21, so the sides get 42.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding * 2, padding, padding * 2, padding);
        setCompoundDrawablePadding(padding);
        setVisibility(GONE);
    }

    public void setIcon(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void show() {
        // Added to the activity's content only once; later calls only make it visible again. The
        // context must be an Activity, or the cast throws.
        if (getParent() == null) {
            ((Activity) getContext()).addContentView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // Stays attached to the page, only hidden, so show() can reuse it.
        setVisibility(GONE);
    }
}
