/*
 * Robolectric tests for PlayerActivity, which plays a whole lesson on a TV with remote keys. Each
 * test fetches lesson JSON from the stub server, downloads its media through StepCourse.download,
 * and starts the player with window focus so that key events reach the focused view. Time is
 * driven by idling the main looper: a 3000 ms introduction comes first, then the actions, with a
 * switch of about 2500 ms between them. Checks read views, toasts, the activity's result, started
 * intents, the saved training statistics and the Analytics events.
 */
package com.google.exoplayer2.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obsalia.channel.page.NewLoginActivity;
import com.obsalia.channel.page.PayPackageActivity;
import com.seldetec.up.page.player.StepCourse;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.tv.loveyoga.hz.R;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import analytics.Analytics;
import app.lesson.Lesson2;
import app.lesson.LessonRelation;
import app.router2.RoutesTest;
import app.user.UserPrefs;
import app.util2.PrefsUtil;
import media.player.AudioPlayer;
import training.data.TrainingStatistics;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;

    /**
     * player and controller are set by openLesson; activities the test already destroyed are
     * skipped.
     */
    @After
    public void tearDown() {
        if (!player.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The server's lesson as the details page hands it on (JSON). */
    static String lesson(String lessonId) throws Exception {
        // Static so that ActionActivityTest can build its intent from the same JSON; the host
        // comes from the "api.host" system property.
        return new String(new URL(System.getProperty("api.host") + "api/lesson/detail?lesson_id=" + lessonId)
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Opens the player on the lesson, its media downloaded first as the details page does. */
    private void open(String lessonId, int trySee) throws Exception {
        openLesson(lesson(lessonId), trySee);
    }

    private void openLesson(String json, int trySee) throws Exception {
        Lesson2 lesson = new Lesson2(new JSONObject(json));
        // The media must be downloaded first, and the download must report "done", before the
        // player can start.
        assertEquals("done", StepCourse.download(app, 10000, manager -> manager.prepareCourses(lesson.getActions())));
        Intent intent = new Intent(app, PlayerActivity.class)
                .putExtra(PlayerActivity.EXTRA_YOGA_MODEL, json).putExtra("trysee", trySee);
        // windowFocusChanged(true) gives the window focus, so press() finds a focused view to
        // dispatch keys to.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup().windowFocusChanged(true);
        player = controller.get();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return player.findViewById(id).isShown();
    }

    /** Presses the keys one after the other, with no time between them. */
    private void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            // Focus is read again for each key because the previous key may have moved it; the
            // looper is idled only once, after all keys.
            View focus = player.getWindow().getCurrentFocus();
            focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        idleFor(0);
    }

    /** Whether the voice player's clip plays. */
    private boolean cuePlaying() throws Exception {
        Field dub = PlayerActivity.class.getDeclaredField("mAudioPlayer");
        Field clip = AudioPlayer.class.getDeclaredField("mediaPlayer");
        dub.setAccessible(true);
        clip.setAccessible(true);
        return ((IMediaPlayer) clip.get(dub.get(player))).isPlaying();
    }

    @Test
    public void theLessonsActionsPlayThroughToTheEndMaskWithThreeRecommendations() throws Exception {
        open("101", 0);
        assertTrue(shown(R.id.rl_introduce_root));
        assertEquals("Morning stretch", text(R.id.tv_introduce_title));
        // The last Analytics event must be the page start while the introduction shows.
        assertTrue(Analytics.getInstance().getEvents().get(Analytics.getInstance().getEvents().size() - 1)
                .startsWith("onPageStart"));
        // The introduction lasts 3000 ms; the first action then lasts about 8 s, and after the
        // switch the second one starts by 10500 ms.
        idleFor(3000);
        assertFalse(shown(R.id.rl_introduce_root));
        assertEquals("Cat and cow", text(R.id.tv_current_action_name));
        assertTrue(((VideoView) player.findViewById(R.id.player_view)).isPlaying());
        idleFor(10500);
        assertEquals("Forward fold", text(R.id.tv_current_action_name));
        assertFalse(shown(R.id.course_finish_layout));
        idleFor(9000);
        assertTrue(shown(R.id.course_finish_layout));
        View finish = player.findViewById(R.id.course_finish_layout);
        assertEquals("Power flow", ((TextView) finish.findViewById(R.id.recommend_item_center)
                .findViewById(R.id.cardview_name)).getText().toString());
        assertEquals("Morning stretch", ((TextView) finish.findViewById(R.id.recommend_item_right)
                .findViewById(R.id.cardview_name)).getText().toString());
        // Finishing the lesson saves the statistics: both actions count as completed.
        TrainingStatistics statistics = TrainingStatistics.load(app);
        assertEquals(2, statistics.completedActions);
        assertEquals(15, statistics.trainingTime);
        player.findViewById(R.id.feedback_btn_easy).performClick();
        assertTrue(player.isFinishing());
        // Destroying the finished player logs the page end as the latest event.
        controller.pause().stop().destroy();
        assertTrue(Analytics.getInstance().getEvents().get(Analytics.getInstance().getEvents().size() - 1)
                .startsWith("onPageEnd"));
    }

    @Test
    public void aVoiceCuePlaysAtItsTimeInTheAction() throws Exception {
        // The first action's cue comes again at 5 s, and the second action has it at 2 s.
        JSONObject json = new JSONObject(lesson("101"));
        // The first action's cue (element 1) is copied and appended with offset 5000, and the
        // second action's element 1 is replaced by a copy at 2000.
        JSONArray actions = json.getJSONObject("lesson").getJSONArray("actions");
        JSONObject cue = actions.getJSONObject(0).getJSONArray("elements").getJSONObject(1);
        actions.getJSONObject(0).getJSONArray("elements").put(new JSONObject(cue.toString()).put("start_offset", 5000));
        actions.getJSONObject(1).getJSONArray("elements").put(1, new JSONObject(cue.toString()).put("start_offset", 2000));
        openLesson(json.toString(), 0);
        // 3000 ms introduction plus 800 ms: the cue is not playing yet, but by 1200 ms into the
        // action it is.
        idleFor(3000 + 800);
        assertFalse(cuePlaying());
        idleFor(400);
        assertTrue(cuePlaying());
        // 4200 + 4300 = 8500 ms in all, 5500 ms into the action, so the added cue at 5000 ms is
        // playing.
        idleFor(4300);
        assertTrue(cuePlaying());
        // The next action starts after the 8 s action and its switch; its cue is 2 s into it.
        for (int i = 0; i < 150 && !"Forward fold".equals(text(R.id.tv_current_action_name)); i++) {
            idleFor(100);
        }
        idleFor(2500);
        assertTrue(cuePlaying());
    }

    @Test
    public void actionsSwitchWithLeftAndRightUpToTheFirstAndTheLast() throws Exception {
        open("101", 0);
        idleFor(3000);
        // Left on the first action and right on the last each only show a toast and keep the
        // current action.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(app.getString(R.string.txt_is_in_first_action), ShadowToast.getTextOfLatestToast());
        assertEquals("Cat and cow", text(R.id.tv_current_action_name));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // The switch to the next action takes time, so the name and the "2" index are checked 2500
        // ms later.
        idleFor(2500);
        assertEquals("Forward fold", text(R.id.tv_current_action_name));
        assertEquals("2", text(R.id.tv_current_action_index));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(app.getString(R.string.txt_is_in_last_action), ShadowToast.getTextOfLatestToast());
        idleFor(2000);
        assertEquals("Forward fold", text(R.id.tv_current_action_name));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        idleFor(2500);
        assertEquals("Cat and cow", text(R.id.tv_current_action_name));
    }

    @Test
    public void aTrialKeepsTheFirstActionAndEndsWithTheBuyPromptUnlessTheUserPaid() throws Exception {
        // With a user id but no formal status, a trial of 1 shows the trial flag and counts only
        // the first action (" / 1").
        UserPrefs.setUserId(app, 7);
        open("103", 1);
        idleFor(3000);
        assertTrue(shown(R.id.flTrySeeFlag));
        assertEquals(" / 1", text(R.id.tv_action_counts));
        // After the one action the trial mask replaces the finish page, and its confirm button
        // routes to PayPackageActivity.
        idleFor(12000);
        assertTrue(shown(R.id.try_see_layout));
        assertFalse(player.findViewById(R.id.course_finish_layout).isShown());
        player.findViewById(R.id.try_see_btn_confirm).performClick();
        RoutesTest.idleRouter();
        assertEquals(PayPackageActivity.class.getName(), shadowOf(player).getNextStartedActivityForResult().intent.getComponent().getClassName());

        controller.pause().stop().destroy();
        // Once USER_FORMAL_STATUS is 1, the same trial open shows no flag and counts both actions.
        PrefsUtil.putPreference(app, UserPrefs.USER_FORMAL_STATUS, 1);
        open("103", 1);
        idleFor(3000);
        assertFalse(shown(R.id.flTrySeeFlag));
        assertEquals(" / 2", text(R.id.tv_action_counts));
    }

    @Test
    public void aRecommendationOnTheQuitMaskIsHandedBackOrAsksALockedOnesLogin() throws Exception {
        // A logged-in user: back opens the quit mask and pauses the video; picking the center
        // recommendation returns result 700 with lesson "102" and finishes.
        UserPrefs.setUserId(app, 7);
        UserPrefs.setAccessToken(app, "token");
        open("101", 0);
        idleFor(3000);
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(shown(R.id.quit_layout));
        assertFalse(((VideoView) player.findViewById(R.id.player_view)).isPlaying());
        player.findViewById(R.id.course_quit_layout).findViewById(R.id.recommend_item_center).performClick();
        ShadowActivity shadow = shadowOf(player);
        assertEquals(700, shadow.getResultCode());
        LessonRelation chosen = shadow.getResultIntent().getParcelableExtra("recommend_model");
        assertEquals("102", chosen.lessonId);
        assertTrue(player.isFinishing());

        controller.pause().stop().destroy();
        // With the user cleared, the same pick starts NewLoginActivity for request code 519 and
        // keeps the player open.
        UserPrefs.clearUser(app);
        open("101", 0);
        idleFor(3000);
        press(KeyEvent.KEYCODE_BACK);
        player.findViewById(R.id.course_quit_layout).findViewById(R.id.recommend_item_center).performClick();
        RoutesTest.idleRouter();
        ShadowActivity.IntentForResult login = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(NewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(519, login.requestCode);
        assertFalse(player.isFinishing());
        // Back from the login, the finish page shows over the paused lesson.
        controller.pause().stop().restart();
        shadowOf(player).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        idleFor(3000);
        assertTrue(shown(R.id.course_finish_layout));
        assertFalse(shown(R.id.course_quit_layout));
        assertFalse(((VideoView) player.findViewById(R.id.player_view)).isPlaying());
    }

    @Test
    public void backDuringTheSwitchToThePreviousActionKeepsTheQuitMaskOverAPausedLesson() throws Exception {
        open("101", 0);
        idleFor(3000);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        idleFor(2500);
        // Left and back are pressed with no time between them, so back arrives during the switch;
        // 2500 ms later the quit mask must still be up and the video paused.
        press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_BACK);
        idleFor(2500);
        assertTrue(shown(R.id.quit_layout));
        assertFalse(((VideoView) player.findViewById(R.id.player_view)).isPlaying());
    }
}
