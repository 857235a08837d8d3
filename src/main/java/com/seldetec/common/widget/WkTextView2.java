/*
 * The same fontType-to-typeface logic as WkTextView, but applied on every construction whatever
 * the language, with its own static cache that is kept apart from WkTextView's.
 */
package com.seldetec.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.lovesport.lc.AutoTextView;

import com.tv.loveyoga.hz.R;

import java.util.HashMap;
import java.util.Map;

public class WkTextView2 extends AutoTextView {
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, Typeface> typefaceCache = new HashMap<>();
    public WkTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WkTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setIncludeFontPadding(false);
        // A null context skips the attribute read after only font padding has been turned off.
        if (context == null) return;
        Typeface typeface = null;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkTextView);
        if (a.hasValue(R.styleable.WkTextView_fontType)) {
            int family = a.getInt(R.styleable.WkTextView_fontType, 0);
            if (typefaceCache.containsKey(family)) {
                typeface = typefaceCache.get(family);
            } else {
                // 0 gives Roboto-Regular, 1 and 2 give Gotham-Medium, and 3 gives Gotham-Book. Any
                // other value gives null and leaves the default font.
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
                typefaceCache.put(family, typeface);
            }

            if (typeface != null) {
                setTypeface(typeface);
            }
        }
        // The TypedArray is recycled whether or not the attribute was present.
        a.recycle();
    }
}
