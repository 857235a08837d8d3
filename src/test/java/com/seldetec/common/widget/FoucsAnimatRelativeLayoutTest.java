/*
 * Robolectric tests for FoucsAnimatRelativeLayout. The first test checks that a focused child is
 * scaled up and a child that loses focus is scaled back to 1. The second checks that drawing still
 * works after removing a child that once held focus. Each test attaches the layout to a real
 * activity window and idles the main looper so the children are laid out. It then moves focus and
 * advances the paused looper clock so the focus animations run to their end before the scales are
 * read.
 */
package com.seldetec.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoucsAnimatRelativeLayoutTest {

    @Test
    public void focusedChildZoomsAndTheOneThatLosesFocusShrinksBack() {
        // setup() drives the activity through create, start and resume, so its window exists and
        // views in it can take focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FoucsAnimatRelativeLayout layout = new FoucsAnimatRelativeLayout(activity, null);
        View left = new View(activity);
        View right = new View(activity);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(100, 100);
        // With width 100 and a left margin of 150, the right child spans 150 to 250 and the left
        // child spans 0 to 100, so the two never overlap.
        rightParams.leftMargin = 150;
        layout.addView(left, new RelativeLayout.LayoutParams(100, 100));
        layout.addView(right, rightParams);
        activity.setContentView(layout);
        // Runs the pending attach and layout passes, so both children are on screen before any
        // focus request.
        shadowOf(Looper.getMainLooper()).idle();

        left.requestFocus();
        // Advancing 300 ms of looper time lets the zoom animation finish, so the assertions read
        // final scales rather than values mid-animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The default zoom level 2 is leanback's medium zoom fraction, 114%.
        assertEquals(1.14f, left.getScaleX(), 0.001f);
        assertEquals(1.14f, left.getScaleY(), 0.001f);
        // The right child has not had focus yet, so it keeps its resting scale of 1.
        assertEquals(1f, right.getScaleX(), 0.001f);

        right.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Once focus moves to the right child, the left child's scale animates back from 1.14 to
        // 1.
        assertEquals(1f, left.getScaleX(), 0.001f);
        assertEquals(1.14f, right.getScaleX(), 0.001f);
    }

    @Test
    public void aChildRemovedAfterFocusMovedAwayFromItLeavesTheRestDrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FoucsAnimatRelativeLayout layout = new FoucsAnimatRelativeLayout(activity, null);
        // The three children share the same size and position, because only their drawing order
        // matters here.
        View[] children = {new View(activity), new View(activity), new View(activity)};
        for (View child : children) {
            layout.addView(child, new RelativeLayout.LayoutParams(100, 100));
        }
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        // Focusing child 2 and then child 0 leaves child 2 as a child that held focus and lost it,
        // which is the case being removed next.
        children[2].requestFocus();
        children[0].requestFocus();
        layout.removeView(children[2]);
        // The drawing order keeps to the children that are left.
        layout.layout(0, 0, 300, 100);
        // There is no assertion; the test passes if layout and draw finish over the remaining two
        // children without throwing.
        layout.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
    }
}
