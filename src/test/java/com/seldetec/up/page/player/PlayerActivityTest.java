/*
 * Robolectric tests play a stub course through the step player on a non-touch screen, as on a TV.
 * They check its overlays, remote-key handling, results to the caller and reports to the stub
 * server. open builds the activity from StepCourse's intent, which downloads the media first, and
 * then gives the window focus. shows tests visibility and, optionally, text, and idleUntil polls
 * the main looper until a condition holds or fails the test. press sends a full key press, and
 * history fetches user 7's history from the stub server.
 */
package com.seldetec.up.page.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obsalia.channel.page.PayPackageActivity;
import com.seldetec.up.common.widget.DonutProgress;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.tv.loveyoga.hz.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.lesson.LessonRelation;
import app.router2.RoutesTest;
import app.user.UserPrefs;
import training.data.TrainingStatistics;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;

    @Before
    public void setUp() {
        // User 7 is also the uid that history() asks the server about.
        UserPrefs.setUserId(app, 7);
        // A TV has no touch mode: focus goes to the player as on the device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void tearDown() {
        // Null when a test has already destroyed the activity itself, which avoids destroying it
        // twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open(JSONObject course) throws Exception {
        // Mode 0; window focus is given so that assertions on focused views can hold.
        controller = Robolectric.buildActivity(PlayerActivity.class, StepCourse.intent(app, course, 0))
                .setup().windowFocusChanged(true);
        player = controller.get();
        // Runs tasks posted during setup without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shows(View parent, int id, String text) {
        View view = parent.findViewById(id);
        // isShown also requires every ancestor to be visible; a null text skips the text check,
        // and a given text assumes the id names a TextView.
        return view.isShown() && (text == null || text.equals(((TextView) view).getText().toString()));
    }

    private boolean shows(int id, String text) {
        // Searches the decor view so that overlays outside the content area are found too.
        return shows(player.getWindow().getDecorView(), id, text);
    }

    private static void idleUntil(BooleanSupplier condition) {
        // At most 1500 steps of 20 ms each, so 30 s of looper time, stopping as soon as the
        // condition holds.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The final check turns a timeout into a test failure instead of carrying on silently.
        assertTrue(condition.getAsBoolean());
    }

    private void press(int keyCode) {
        // A down then an up, as a remote key sends; idle() runs what they post without moving the
        // clock.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsEachStepToTheFinishOverlay() throws Exception {
        open(StepCourse.course("stepcourse"));
        assertTrue(player.findViewById(R.id.transition_view).isShown()); // the gap
        // Expected order of the course: pose with its count, title and calories, then progress
        // ring, caption, rest, transition, and finally the finish overlay.
        idleUntil(() -> shows(R.id.tv_center, null) && shows(R.id.course_title, "Step flow"));
        assertTrue(shows(R.id.calorie, "12"));
        idleUntil(() -> shows(R.id.widget_progress, null) && shows(R.id.widget_progress_textview, "Cat and cow"));
        idleUntil(() -> player.findViewById(R.id.tv_text_left_bottom).isShown() && "Breathe in as the back drops".equals(
                ((TextView) ((TextSwitcher) player.findViewById(R.id.tv_text_left_bottom)).getCurrentView()).getText().toString()));
        idleUntil(() -> shows(R.id.rest_title_next_name, "Forward fold"));
        idleUntil(() -> shows(R.id.transition_title_textview, "Last pose"));
        idleUntil(() -> shows(R.id.transition_time_textview, "2"));
        idleUntil(() -> shows(R.id.course_finish_layout, null));
        assertFalse(((VideoView) player.findViewById(R.id.video_view)).isPlaying());
        View finish = player.findViewById(R.id.course_finish_layout);
        assertTrue(shows(finish, R.id.title_left, "Up next") && shows(finish, R.id.title_right, "Harder"));
        // Focus on the left card means the DPAD_CENTER press below selects it.
        assertTrue(finish.findViewById(R.id.recommend_item_left).isFocused());

        // The finished lesson is reported to the server.
        idleUntil(() -> history().contains("\"lesson_id\":201"));
        JSONArray history = new JSONObject(history()).getJSONArray("history");
        assertEquals(100, history.getJSONObject(history.length() - 1).getInt("progress"));

        // A recommendation goes back to the caller (700); the training totals are kept.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        ShadowActivity shadow = shadowOf(player);
        assertEquals(700, shadow.getResultCode());
        assertEquals("103", ((LessonRelation) shadow.getResultIntent().getParcelableExtra("recommend_model")).lessonId);
        assertTrue(player.isFinishing());
        // The activity is destroyed before the totals are loaded, and the field is cleared so that
        // tearDown skips it.
        controller.pause().stop().destroy();
        controller = null;
        TrainingStatistics statistics = TrainingStatistics.load(app);
        assertEquals(20, statistics.calories);
        assertEquals(12, statistics.trainingTime);
        assertEquals(2, statistics.completedActions);
    }

    private static String history() {
        try {
            // api.host must end with a slash, since the path is appended directly; StepCourse
            // drops that last character for {server}.
            return new String(new URL(System.getProperty("api.host") + "api/sync/gethistory?uid=7").openStream()
                    .readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Returning the exception text keeps callers' conditions false rather than throwing.
            return e.toString();
        }
    }

    @Test
    public void aCountStartsFromNothingAfterAnotherCount() throws Exception {
        // The pose counts again from 5 s, cutting its first count short, and from 6 s after that.
        JSONObject course = StepCourse.course("stepcourse");
        // The second item's widget at index 2 is a count; it is copied by value into indices 3 and
        // 4, so the original stays unchanged.
        JSONArray widgets = course.getJSONObject("player").getJSONArray("items").getJSONObject(1).getJSONArray("widgets");
        JSONObject count = widgets.getJSONObject(2);
        // Replaces index 3 with a count starting at 5000 ms and lasting 800 ms.
        widgets.put(3, new JSONObject(count.toString()).put("start_at", 5000).put("duration", 800));
        widgets.put(4, new JSONObject(count.toString()).put("start_at", 6000));
        open(course);
        idleUntil(() -> shows(R.id.tv_center, null));
        DonutProgress ring = player.findViewById(R.id.widget_progress);
        // Worked: about 5.3 s into the pose puts the ring 0.3 s into the 5 s count, so its text
        // has reset to 0 with a maximum of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5300));
        // The ring's text is a private field, so it is read by reflection.
        assertEquals("0", ReflectionHelpers.getField(ring, "text"));
        assertEquals(3, ring.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // About 6.3 s is 0.3 s into the 6 s count, which has again started from 0.
        assertEquals("0", ReflectionHelpers.getField(ring, "text"));
    }

    @Test
    public void leftAndRightStopAtTheEdges() throws Exception {
        JSONObject course = StepCourse.course("stepcourse");
        course.getJSONObject("player").getJSONArray("items").remove(0); // it starts on the first pose
        open(course);
        idleUntil(() -> shows(R.id.course_title, "Step flow"));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        // At the first step, left only shows a toast.
        assertEquals("This is the first step.", ShadowToast.getTextOfLatestToast());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        idleUntil(() -> shows(R.id.rest_title_next_name, "Forward fold"));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        idleUntil(() -> shows(R.id.transition_title_textview, "Last pose"));
        // From a transition, right skips past the next pose: past the last step, it stays.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("This is the last step.", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(R.id.transition_title_textview, "Last pose"));
        // Left from a transition goes back to the rest before it.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        idleUntil(() -> shows(R.id.rest_title_next_name, "Forward fold"));
    }

    @Test
    public void okPausesTheCountdownAndResumes() throws Exception {
        open(StepCourse.course("stepcourse"));
        // Paused mid-count: ten seconds pass, yet the count keeps its text and the rest never
        // appears.
        idleUntil(() -> shows(R.id.tv_center, null));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shows(R.id.pause_title_textview, "Cat and cow"));
        assertTrue(player.findViewById(R.id.pause_btn_left).isFocused());
        String count = ((TextView) player.findViewById(R.id.tv_center)).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shows(R.id.tv_center, count));
        assertFalse(shows(R.id.rest_layout, null));
        // A second OK hides the pause overlay and lets the pose run on into the rest.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(shows(R.id.pause_layout, null));
        idleUntil(() -> shows(R.id.rest_title_next_name, "Forward fold"));
    }

    @Test
    public void backOpensTheQuitOverlay() throws Exception {
        open(StepCourse.course("stepcourse"));
        idleUntil(() -> shows(R.id.tv_center, null));
        press(KeyEvent.KEYCODE_BACK);
        View quit = player.findViewById(R.id.course_quit_layout);
        assertTrue(shows(quit, R.id.title_left, "Easy start") && shows(quit, R.id.title_center, "Members")
                && shows(quit, R.id.title_right, "Try it"));
        // Confirm is focused, so the later center press quits.
        assertTrue(player.findViewById(R.id.quit_btn_confirm).isFocused());
        // Back toggles the overlay: the second press hides it, and the third reopens it for the
        // confirm.
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(quit.isShown());
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aCardWithoutARecommendationDoesNothing() throws Exception {
        JSONObject course = StepCourse.course("stepcourse");
        // Dropping the third pause relation leaves the center card of the quit overlay without a
        // recommendation.
        course.getJSONObject("lesson").getJSONObject("relate").getJSONArray("pause").remove(2);
        open(course);
        idleUntil(() -> shows(R.id.tv_center, null));
        press(KeyEvent.KEYCODE_BACK);
        // The card is clicked directly, not through a key.
        player.findViewById(R.id.course_quit_layout).findViewById(R.id.recommend_item_center).performClick();
        assertFalse(player.isFinishing());
    }

    @Test
    public void aRestShownWhileTheGapFadesOutStays() throws Exception {
        open(StepCourse.course("stepcourse"));
        // Frames come with the clock, not all at once while idle: the gap fades out 0.8 s into the
        // pose, over 0.4 s.
        ShadowChoreographer.setPaused(true);
        View gap = player.findViewById(R.id.transition_view);
        // Waits until the fade has begun.
        idleUntil(() -> gap.getAlpha() < 1);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // 500 ms exceeds the 0.4 s fade, so the rest must still be shown after the gap has
        // finished fading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shows(R.id.rest_title_next_name, "Forward fold"));
    }

    @Test
    public void aTrialEndsOnTheUpgradePrompt() throws Exception {
        JSONObject course = StepCourse.course("stepcourse");
        course.getJSONObject("lesson").put("trysee", 1);
        open(course);
        // The trial flag is visible from the start.
        assertTrue(shows(R.id.flTrySeeFlag, null));
        idleUntil(() -> shows(R.id.try_see_layout, null));
        assertTrue(player.findViewById(R.id.try_see_btn_confirm).isFocused());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        RoutesTest.idleRouter();
        // The purchase screen opens for a result with request code 273, and the player closes.
        ShadowActivity.IntentForResult buy = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(PayPackageActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(273, buy.requestCode);
        assertTrue(player.isFinishing());
    }
}
