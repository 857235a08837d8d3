/*
 * Checks a countdown's pause, resume and cancel on Robolectric's main looper. That looper's clock
 * moves only when idleFor advances it, so the tick times come out exact. Each timer from timer()
 * writes its ticks (the milliseconds left), "finish" and "cancel" into the shared events list,
 * which the test compares as one string.
 */
package com.seldetec.up.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    private final List<String> events = new ArrayList<>();

    private CountDownTimer timer() {
        return new CountDownTimer(1000, 200, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                events.add(String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
    }

    private static void idleFor(long millis) {
        // Runs every task that falls due within the span, moving the paused main looper's clock
        // forward by exactly that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pauseKeepsTheTimeLeftAndCancelStopsIt() {
        CountDownTimer timer = timer();
        timer.start();
        idleFor(300);
        timer.pause();
        idleFor(5000);
        // The first tick comes at start with 1000 left and the next one 200 ms later with 800.
        // Pausing at 300 ms means the 5000 ms after it bring nothing.
        assertEquals("[1000, 800]", events.toString());
        timer.resume();
        idleFor(700);
        // Resuming counts down the 700 ms that were kept: ticks with 700, 500, 300 and 100 at 200
        // ms steps, then finish at zero.
        assertEquals("[1000, 800, 700, 500, 300, 100, finish]", events.toString());

        // The list is cleared so the same timer can be started again and checked from a fresh
        // start.
        events.clear();
        timer.start();
        idleFor(300);
        timer.cancel();
        idleFor(5000);
        // Cancel reports once and stops the ticks that would follow.
        assertEquals("[1000, 800, cancel]", events.toString());
    }
}
