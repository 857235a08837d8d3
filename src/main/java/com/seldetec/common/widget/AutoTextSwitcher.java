/*
 * Cycles a TextSwitcher through a list of strings on a timer. setTexts copies the list and shows
 * its first entry without animation. For two or more entries it posts a runnable that advances the
 * index and reposts itself every interval. stop removes that runnable and start posts it again.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

import java.util.ArrayList;
import java.util.List;

public class AutoTextSwitcher extends TextSwitcher {

    private int currentIndex;
    private ArrayList<String> texts = new ArrayList<>();
    private int intervalMillis = 3000;
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            if (texts.size() != 0) {
                // Advances in a circle: with 3 texts and currentIndex 2, (2+1)%3 gives 0.
                int nextIndex = (currentIndex + 1) % texts.size();
                currentIndex = nextIndex;
                setText(texts.get(nextIndex));
            }
            // Removing before reposting keeps a single pending copy of the runnable.
            removeCallbacks(switchRunnable);
            postDelayed(switchRunnable, intervalMillis);
        }
    };

    public AutoTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(List<String> texts) {
        // A null or empty list is ignored, so the previous texts and timer stay as they were.
        if (texts != null && !texts.isEmpty()) {
            stop();
            this.texts.clear();
            this.texts.addAll(texts);
            setCurrentText(this.texts.get(0));
            currentIndex = 0;
            // A single entry needs no cycling, so no timer is posted.
            if (texts.size() > 1) {
                removeCallbacks(switchRunnable);
                postDelayed(switchRunnable, intervalMillis);
            }
        }
    }

    public void stop() {
        removeCallbacks(switchRunnable);
    }

    /**
     * Goes on switching the texts set (after stop()).
     */
    public void start() {
        if (texts.size() > 1) {
            removeCallbacks(switchRunnable);
            postDelayed(switchRunnable, intervalMillis);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 设置切换间隔
     *
     * @param millis 毫秒，小于等于 3000 时使用 3000
     */
    public void setInterval(int millis) {
        // The new value applies at the next repost. For example, 1000 becomes 3000.
        if (millis > 3000) {
            this.intervalMillis = millis;
        } else {
            this.intervalMillis = 3000;
        }
    }
}
