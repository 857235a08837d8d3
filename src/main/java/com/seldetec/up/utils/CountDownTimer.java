package com.seldetec.up.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer (onTick at start and then every countDownInterval,
 * onFinish at the end) that can also be paused and resumed, keeping the time left. cancel()
 * stops it and calls onCancel().
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private final long millisInFuture;
    private final long countDownInterval;
    private final boolean runAtStart;

    private long stopTimeInFuture;
    /** Time left while paused, otherwise -1. */
    private long pausedMillisLeft = -1;
    private boolean running;

    /**
     * @param runAtStart false to have start() leave the timer paused until resume()
     */
    public CountDownTimer(long millisInFuture, long countDownInterval, boolean runAtStart) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.runAtStart = runAtStart;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public abstract void onCancel();

    public void start() {
        // Drops any pending tick, so a restart never leaves two tick loops running.
        handler.removeMessages(MSG);
        running = true;
        pausedMillisLeft = -1;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        if (runAtStart) {
            handler.sendEmptyMessage(MSG);
        } else {
            // Running is already true and nothing is paused, so this records the full
            // millisInFuture as the time left.
            pause();
        }
    }

    public void cancel() {
        handler.removeMessages(MSG);
        running = false;
        // onCancel is called even when the timer had already finished or never started.
        onCancel();
    }

    public void pause() {
        if (running && pausedMillisLeft < 0) {
            handler.removeMessages(MSG);
            // Clamped at 0, so a resume after the end brings onFinish at once.
            pausedMillisLeft = Math.max(stopTimeInFuture - SystemClock.elapsedRealtime(), 0);
        }
    }

    public void resume() {
        // Only a running, paused timer resumes; after cancel or finish this does nothing.
        if (running && pausedMillisLeft >= 0) {
            stopTimeInFuture = SystemClock.elapsedRealtime() + pausedMillisLeft;
            pausedMillisLeft = -1;
            handler.sendEmptyMessage(MSG);
        }
    }

    /**
     * Built on the main looper, so onTick and onFinish run on the main thread whatever thread
     * started the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                running = false;
                onFinish();
                return;
            }
            long lastTickStart = SystemClock.elapsedRealtime();
            onTick(millisLeft);
            // The next tick comes one interval after this one started, or at the end if sooner.
            long delay = Math.min(millisLeft, countDownInterval)
                    - (SystemClock.elapsedRealtime() - lastTickStart);
            // E.g. an interval of 1000 ms, 2500 ms left and a 30 ms onTick give a delay of 970;
            // with 400 ms left it is 370, and the next message finishes.
            sendMessageDelayed(obtainMessage(MSG), Math.max(delay, 0));
        }
    };
}
