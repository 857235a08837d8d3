/*
 * An edit text that sets its typeface from the WkTextView fontType attribute and, on Lollipop and
 * later, stops the soft keyboard from opening on focus. Unlike WkTextView, it loads the font asset
 * on every construction with no cache, and it applies the font whatever the language is.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import com.lovesport.lc.AutoEditText;

import com.tv.loveyoga.hz.R;

public class WkEditText extends AutoEditText {
    public WkEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setIncludeFontPadding(false);
        // With a null context it returns after turning off font padding, and the keyboard setting
        // is skipped too.
        if (context == null) return;
        Typeface typeface = null;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkTextView);
        if (a.hasValue(R.styleable.WkTextView_fontType)) {
            int family = a.getInt(R.styleable.WkTextView_fontType, 0);
            // Values 1 and 2 share Gotham-Medium. Any other value leaves typeface null, so the
            // default font stays.
            switch (family) {
                case 0:
                    typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                    break;
                case 1:
                case 2:
                    typeface = Typeface.createFromAsset(context.getAssets(), "Gotham-Medium.ttf");
                    break;
                case 3:
                    typeface = Typeface.createFromAsset(context.getAssets(), "Gotham-Book.ttf");
                    break;
            }
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
        // The TypedArray is recycled once the attribute has been read.
        a.recycle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setShowSoftInputOnFocus(false);
        }
    }

    public WkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
