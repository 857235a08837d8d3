/*
 * Focusable layout that scales itself up when it gains focus and back down when it loses it. It
 * blocks descendant focus so the layout itself takes focus. It reads its scales and duration from
 * the focusAnimLayout styleable and shows a focus background while focused unless the background
 * is disabled. Each focus change is forwarded to an optional outside listener.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lovesport.lc.AutoRelativeLayout;

import com.tv.loveyoga.hz.R;

public class FocusAnimRelativeLayout extends AutoRelativeLayout implements View.OnFocusChangeListener {
    private float unfocusedScaleX;
    private float unfocusedScaleY;
    private float focusedScaleX;
    private float focusedScaleY;
    private float animDuration;
    private boolean backgroundDisabled;
    private View.OnFocusChangeListener focusChangeListener;

    public FocusAnimRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusAnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These defaults match the styleable fallbacks below: focused scale 1.1, unfocused scale
        // 1.0 and 300 ms.
        backgroundDisabled = false;
        focusedScaleX = 1.1F;
        focusedScaleY = 1.1F;
        unfocusedScaleX = 1.0F;
        unfocusedScaleY = 1.0F;
        animDuration = 300.0F;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.focusAnimLayout);

        if (a != null) {
            try {
                unfocusedScaleX = a.getFloat(R.styleable.focusAnimLayout_unfocusedScaleX, 1.0F);
                unfocusedScaleY = a.getFloat(R.styleable.focusAnimLayout_unfocusedScaleY, 1.0F);
                focusedScaleX = a.getFloat(R.styleable.focusAnimLayout_focusedScaleX, 1.1F);
                focusedScaleY = a.getFloat(R.styleable.focusAnimLayout_focusedScaleY, 1.1F);
                animDuration = a.getFloat(R.styleable.focusAnimLayout_duration, 300.0F);
            } catch (Exception ignored) {
            } finally {
                a.recycle();
            }
        }

        String bgValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background");
        // Compares the raw android:background text. When it is "@0", no focus background is ever
        // applied.
        if ("@0".equals(bgValue)) {
            backgroundDisabled = true;
        }

        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        this.setFocusable(true);
        this.setClickable(true);
        this.setFocusableInTouchMode(true);
        // Registered through super because this class overrides setOnFocusChangeListener to store
        // the caller's listener instead.
        super.setOnFocusChangeListener(this);
        if (!backgroundDisabled) {
            setBackgroundResource(R.drawable.focus_rectangle);
        }
        // Clears the background so it appears only once focus arrives.
        ViewCompat.setBackground(this, null);

    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (!this.backgroundDisabled) {
                this.setBackgroundResource(R.drawable.focus_rectangle);
            }
            // The float duration is cast to long, so 300.0 becomes 300 ms.
            ViewCompat.animate(view).scaleY(this.focusedScaleY).scaleX(this.focusedScaleX).setDuration((long) this.animDuration).setInterpolator(new FastOutSlowInInterpolator()).start();
        } else {
            if (!this.backgroundDisabled) {
                ViewCompat.setBackground(view, null);
            }
            ViewCompat.animate(view).scaleY(this.unfocusedScaleY).scaleX(this.unfocusedScaleX).setDuration((long) this.animDuration).setInterpolator(new FastOutSlowInInterpolator()).start();
        }
        if (this.focusChangeListener != null) {
            this.focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centers the scale pivot: a 200 by 100 layout scales around (100, 50), growing evenly on
        // all sides.
        this.setPivotX(this.getMeasuredWidth() / 2.0F);
        this.setPivotY(this.getMeasuredHeight() / 2.0F);
    }

    /**
     * Stores the listener for forwarding instead of replacing the internal one that drives the
     * animation.
     */
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }
}
