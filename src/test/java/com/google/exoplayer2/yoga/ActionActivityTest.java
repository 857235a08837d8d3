/*
 * Robolectric tests for ActionActivity, which plays one action of a lesson. open() builds the
 * intent the way the lesson player's pause mask does, using the lesson JSON from
 * PlayerActivityTest.lesson, and waits for the video to start. The tests then advance the main
 * looper's clock to follow the voice cue and the pause mask that appears at the end, reading the
 * audio player's state through reflection.
 */
package com.google.exoplayer2.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.seldetec.up.common.widget.DonutProgress;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.tv.loveyoga.hz.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import media.player.AudioPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ActionActivity> controller;
    private ActionActivity action;

    /**
     * controller and action are set by open; tests that already finished the activity skip the
     * destroy.
     */
    @After
    public void tearDown() {
        if (!action.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the lesson's action as the lesson player's pause mask does, and waits for its video. */
    private void open(String lessonId, int index) throws Exception {
        Intent intent = new Intent(app, ActionActivity.class)
                .putExtra(ActionActivity.EXTRA_YOGA_MODEL, PlayerActivityTest.lesson(lessonId))
                .putExtra(ActionActivity.EXTRA_YOGA_ACTION_INDEX, index)
                .putExtra(ActionActivity.EXTRA_YOGA_FROM_PAGE, ActionActivity.FROM_PAGE_COURSE);
        controller = Robolectric.buildActivity(ActionActivity.class, intent).setup();
        action = controller.get();
        // Preparation happens off the main thread, so each round sleeps for real and then runs due
        // main-thread work; it gives up after 1000 rounds and fails on the assert.
        for (int i = 0; i < 1000 && !playing(); i++) {
            Thread.sleep(10);
            idleFor(10);
        }
        assertTrue(playing());
    }

    private boolean playing() {
        return ((VideoView) action.findViewById(R.id.player_view)).isPlaying();
    }

    private boolean cuePlaying() throws Exception {
        // mAudioPlayer and its mediaPlayer are private, so reflection opens both to ask whether
        // the cue's clip is playing.
        Field dub = ActionActivity.class.getDeclaredField("mAudioPlayer");
        Field clip = AudioPlayer.class.getDeclaredField("mediaPlayer");
        dub.setAccessible(true);
        clip.setAccessible(true);
        return ((IMediaPlayer) clip.get(dub.get(action))).isPlaying();
    }

    @Test
    public void theActionDownloadsAndPlaysWithItsCueToItsEndThenReplays() throws Exception {
        open("101", 0);
        assertEquals(10000, ((DonutProgress) action.findViewById(R.id.action_loading_progress)).getMax());
        assertFalse(action.findViewById(R.id.action_loading_layout).isShown());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The cue starts between 800 and 1200 ms into the video, and the wake lock is held while
        // it plays.
        idleFor(800);
        assertFalse(cuePlaying());
        idleFor(400);
        assertTrue(cuePlaying());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(action.findViewById(R.id.pause_layout).isShown());
        // A further 7000 ms, 8200 ms in all, takes the action past its end: the pause mask shows,
        // the video stops, and the right button replays it.
        idleFor(7000);
        assertTrue(action.findViewById(R.id.pause_layout).isShown());
        assertFalse(playing());
        assertEquals(app.getString(R.string.back_to_workout), ((TextView) action.findViewById(R.id.pause_btn_left)
                .findViewById(R.id.pause_btn_title)).getText().toString());
        action.findViewById(R.id.pause_btn_right).performClick();
        idleFor(0);
        assertFalse(action.findViewById(R.id.pause_layout).isShown());
        assertTrue(playing());
        // The replay plays the cue again.
        idleFor(800);
        assertFalse(cuePlaying());
        idleFor(400);
        assertTrue(cuePlaying());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwice() throws Exception {
        open("101", 1);
        // The first back press only shows the exit toast; the second one finishes.
        action.onBackPressed();
        assertEquals(app.getString(R.string.exit_action_to_course), ShadowToast.getTextOfLatestToast());
        assertFalse(action.isFinishing());
        action.onBackPressed();
        assertTrue(action.isFinishing());
    }
}
