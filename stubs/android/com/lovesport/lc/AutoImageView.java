// Stand-in for the auto-scaling UI SDK's AutoImageView (com.lovesport.lc), written from its callers: a plain
// ImageView with the constructors they use.
package com.lovesport.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoImageView extends ImageView {

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
