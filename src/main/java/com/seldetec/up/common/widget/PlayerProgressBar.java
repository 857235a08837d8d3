package com.seldetec.up.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.exercise.Step;

import java.util.List;

/**
 * The course's progress under the player: the steps end to end, in ms.
 */
public class PlayerProgressBar extends ProgressBar {

    public PlayerProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style attribute makes this a bar rather than the default spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setData(List<Step> steps) {
        long total = 0;
        for (Step step : steps) {
            total += step.getDuration();
        }
        // The max is the sum of the step durations in ms, so progress must use the same unit.
        setMax((int) total);
    }
}
