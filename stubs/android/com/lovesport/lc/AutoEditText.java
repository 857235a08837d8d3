// Stand-in for the auto-scaling UI SDK's AutoEditText (com.lovesport.lc), written from its callers: a plain
// EditText with the constructors they use.
package com.lovesport.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AutoEditText extends EditText {

    public AutoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
