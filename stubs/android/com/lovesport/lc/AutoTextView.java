// Stand-in for the auto-scaling UI SDK's AutoTextView (com.lovesport.lc), written from its callers: a
// TextView with the constructors they use and a text size given in design pixels.
package com.lovesport.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import app.display.DimenUtils;

public class AutoTextView extends TextView {

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the text size in pixels of the 1280-wide design, scaled to this screen.
     */
    public void setAutoTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleFloat(size));
    }
}
