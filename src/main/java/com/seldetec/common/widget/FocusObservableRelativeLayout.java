/*
 * Relative layout that reports its own focus gains and losses to one optional FocusObserver,
 * calling it after the framework has handled the change.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lovesport.lc.AutoRelativeLayout;

public class FocusObservableRelativeLayout extends AutoRelativeLayout {
    private FocusObserver focusObserver;

    public FocusObservableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (this.focusObserver != null) {
            this.focusObserver.onFocusObserved(this, gainFocus);
        }

    }

    /**
     * Replaces any earlier observer. Passing null stops notifications.
     */
    public void setFocusedObserable(FocusObserver observer) {
        this.focusObserver = observer;
    }

    public FocusObservableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives the layout itself as view, with true on gain and false on loss.
     */
    public interface FocusObserver {
        void onFocusObserved(View view, boolean hasFocus);
    }
}
