// Stand-in for the auto-scaling UI SDK's AutoFrameLayout (com.lovesport.lc), written from its callers: a plain
// FrameLayout with the constructors they use.
package com.lovesport.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
