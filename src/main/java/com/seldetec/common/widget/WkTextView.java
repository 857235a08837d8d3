/*
 * A text view that, only when the static language is "EN" at construction time, turns off font
 * padding and applies an asset typeface chosen by the fontType attribute. Typefaces go into a
 * static map keyed by fontType and shared by every instance, so each font asset is read once per
 * process. setRuntionLanguage must be called before views are inflated, because views built
 * earlier keep the default font.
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

public class WkTextView extends AutoTextView {
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, Typeface> typefaceCache = new HashMap<>();
    private static String language;
    public WkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Runs only for "EN", so font padding stays on for other languages.
        setIncludeFontPadding(false);
        if (context == null) return;
        Typeface typeface = null;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkTextView);
        if (a.hasValue(R.styleable.WkTextView_fontType)) {
            int family = a.getInt(R.styleable.WkTextView_fontType, 0);
            if (typefaceCache.containsKey(family)) {
                typeface = typefaceCache.get(family);
            } else {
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
                // Stores the result even when it is null.
                typefaceCache.put(family, typeface);
            }

            if (typeface != null) {
                setTypeface(typeface);
            }
        }
        a.recycle();
    }

    public static void setRuntionLanguage(String language) {
        WkTextView.language = language;
    }

    public WkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calling equals on the literal means a language that was never set (null) counts as not
        // English.
        if("EN".equals(language)){
            initAttributes(context, attrs);
        }
    }
}
