/*
 * Robolectric tests for the two on-screen keyboards. They show a KeyboardView or DuKeyboardView
 * below a WkEditText in one window and drive each keyboard with D-pad key events or direct focus
 * requests. The tests then check the text typed into the field, the label of the action key, and
 * where focus goes when the keyboard hides. setUp makes a fresh activity and field for each test.
 * show() must run before any keys are pressed, so the views are attached and laid out. Keys are
 * found by their string tags, and the action key by its id.
 */
package com.seldetec.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.loveyoga.hz.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardViewTest {

    private Activity activity;
    private WkEditText field;

    @Before
    public void setUp() {
        // windowFocusChanged(true) gives the window focus, so requestFocus and key dispatch behave
        // as in a focused window on a device.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        field = new WkEditText(activity, null);
    }

    /**
     * Stacks the shared field above the given keyboard in a vertical layout, makes that the whole
     * content view, and idles until it is laid out.
     */
    private void show(View keyboard) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(field);
        root.addView(keyboard);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a key down and up to the window, as the D-pad does, and lets animations finish. */
    private void press(int keyCode) {
        // Both events use the same time as down time and event time, which is enough for a single
        // short press.
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        // Going through the window's ViewRootImpl sends each key along the normal input path.
        // D-pad arrows therefore run the framework's focus search, rather than only calling the
        // focused view's handler.
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        // 500 ms of looper time lets focus animations and any posted work from the key finish
        // before the caller checks state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void dpadTypesDigitsAndDeleteRemovesTheLastOne() {
        KeyboardView keyboard = new KeyboardView(activity, null);
        show(keyboard);
        // showKeyboard binds the keyboard to the field; the following idle lets the keyboard's
        // show step finish before focus is checked.
        keyboard.showKeyboard(field);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("1", activity.getWindow().getCurrentFocus().getTag());
        // Centre types the focused key "1"; right moves focus to "2"; two more centres type "22",
        // giving "122".
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("2", activity.getWindow().getCurrentFocus().getTag());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("122", field.getText().toString());

        // DELETE is focused directly instead of being reached by D-pad moves, so the test does not
        // depend on the key grid's layout.
        keyboard.findViewWithTag("DELETE").requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("12", field.getText().toString());
    }

    @Test
    public void doneAndBackHideTheKeyboardAndGiveFocusBackToTheField() {
        KeyboardView keyboard = new KeyboardView(activity, null);
        // A one-element array lets the anonymous listener record the call, since a captured local
        // must be effectively final.
        final boolean[] done = {false};
        keyboard.setKeyboardDoneActionListener(new KeyboardView.DoneActionListener() {
            @Override
            public void onDone() {
                done[0] = true;
            }
        });
        show(keyboard);
        keyboard.showKeyboard(field);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        keyboard.findViewById(R.id.kb_action_btn).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(done[0]);
        assertEquals(View.GONE, keyboard.getVisibility());
        // After the action key hides the keyboard, focus goes back to the field it was typing
        // into.
        assertSame(field, activity.getWindow().getCurrentFocus());

        keyboard.showKeyboard(field);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // BACK while the keyboard is visible only hides it: the event is handled there, so the
        // activity does not finish, as checked below.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, keyboard.getVisibility());
        assertSame(field, activity.getWindow().getCurrentFocus());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void duKeyboardTypesIntoFieldAndItsActionKeyFollowsTheNextField() {
        DuKeyboardView keyboard = new DuKeyboardView(activity, null);
        show(keyboard);
        TextView actionKey = keyboard.findViewById(R.id.kb_action_btn);
        keyboard.setTargetEditText(field);
        // With no next-focus-down id on the field, the action key reads DONE.
        assertEquals("DONE", actionKey.getText().toString());

        keyboard.findViewWithTag("7").requestFocus();
        // Types 7, deletes it and types 9, so only "9" remains; this covers DuKeyboardView's
        // typing and delete on the same field.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        keyboard.findViewWithTag("DELETE").requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        keyboard.findViewWithTag("9").requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("9", field.getText().toString());

        // Calling setTargetEditText again after the field gains a next-focus-down id changes the
        // label to NEXT, so the label is worked out at each call.
        field.setNextFocusDownId(R.id.kb_action_btn);
        keyboard.setTargetEditText(field);
        assertEquals("NEXT", actionKey.getText().toString());
    }
}
