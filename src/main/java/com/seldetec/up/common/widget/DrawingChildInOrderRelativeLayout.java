package com.seldetec.up.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A button made of several views (a label, a focus frame) that draws its children in their order.
 */
public class DrawingChildInOrderRelativeLayout extends RelativeLayout {

    public DrawingChildInOrderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
