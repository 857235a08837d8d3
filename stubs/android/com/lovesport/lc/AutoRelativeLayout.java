// Stand-in for the auto-scaling UI SDK's AutoRelativeLayout (com.lovesport.lc), written from its callers: a plain
// RelativeLayout with the constructors they use.
package com.lovesport.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
