/*
 * A relative layout that moves its pivot to its center after each measure, so scaling and rotation
 * happen about its middle.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lovesport.lc.AutoRelativeLayout;

public class WkRelativeLayout extends AutoRelativeLayout {
    public WkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Skipped while either size is zero. Halves use integer division.
        if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            setPivotX(getMeasuredWidth() / 2);
            setPivotY(getMeasuredHeight() / 2);
        }

    }

    public WkRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
