package com.seldetec.up.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tv.loveyoga.hz.R;

/**
 * A button's label: one text while its button is unfocused and another while it is focused;
 * while a download gets ready it says so, and while it runs it shows the percentage done.
 */
public class FocusTextView extends TextView {
    private String normalText;
    private String focusText;
    private boolean focused;
    /**
     * While busy, label changes are kept but not shown; reset() shows the latest one.
     */
    private boolean busy;

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalText(String text) {
        normalText = text;
        showLabel();
    }

    public void setFocusText(String text) {
        focusText = text;
        showLabel();
    }

    public void applyFocusStyle(boolean focused) {
        this.focused = focused;
        showLabel();
    }

    public void showPreparing() {
        busy = true;
        setText(R.string.preparing_course);
    }

    public void showDownloading() {
        setProgress(0);
    }

    /**
     * value is the part done, from 0 to 1: 0.45 shows 45%.
     */
    public void setProgress(float value) {
        busy = true;
        // The fraction is cut, not rounded: 0.459 shows 45.
        setText(getResources().getString(R.string.downloading_progress, (int) (value * 100)));
    }

    /**
     * Back to the label after a download.
     */
    public void reset() {
        busy = false;
        showLabel();
    }

    private void showLabel() {
        if (!busy) {
            // With no focus text, the normal text stays while focused.
            setText(focused && focusText != null ? focusText : normalText);
        }
    }
}
