package com.seldetec.up.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.seldetec.up.FileUtils;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.tv.loveyoga.hz.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.lesson.ActionAudioCue;
import app.lesson.Course;
import app.lesson.Lesson2;
import app.user.UserPrefs;
import valmevio.HistoryRepository;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsFragmentTest {
    /** Where the routes lead in these tests. */
    public static class Login extends Activity {
    }

    public static class Buy extends Activity {
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private DetailsActivity details;

    @Before
    public void setUp() {
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/user/login",
                RouteMeta.build(RouteType.ACTIVITY, Login.class, "/user/login", "user", null, -1, Integer.MIN_VALUE)));
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/user/buy",
                RouteMeta.build(RouteType.ACTIVITY, Buy.class, "/user/buy", "user", null, -1, Integer.MIN_VALUE)));
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the lesson's page and waits for the server's lesson. */
    private void open(String lessonId) throws InterruptedException {
        details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("lesson_id", lessonId)).setup().get();
        idleUntil(() -> text(R.id.video_details_title).length() > 0);
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** Presses start and waits for the player's intent. */
    private ShadowActivity.IntentForResult start() throws InterruptedException {
        details.findViewById(R.id.video_details_mode1).performClick();
        ShadowActivity shadow = shadowOf(details);
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void aLessonFromTheServerIsShownAndStartDownloadsItThenOpensThePlayer() throws Exception {
        UserPrefs.setUserId(app, 7);
        open("101");
        assertEquals("Beginner", text(R.id.video_details_difficulty_des));
        assertEquals("00:17", text(R.id.video_details_action_duration));
        assertEquals("2 exercises", text(R.id.video_details_steps_title));
        VideoView preview = details.findViewById(R.id.details_fragment_video_view);
        idleUntil(preview::isPlaying);

        ShadowActivity.IntentForResult player = start();
        assertEquals("com.google.exoplayer2.yoga.PlayerActivity", player.intent.getComponent().getClassName());
        assertEquals(600, player.requestCode);
        assertEquals(0, player.intent.getIntExtra("trysee", -1));
        Lesson2 lesson = new Lesson2(new JSONObject(player.intent.getStringExtra("EXTRA_YOGA_MODEL")));
        assertEquals(101, lesson.lessonId);
        for (Course action : lesson.actions) {
            for (ActionAudioCue element : action.getElements()) {
                assertTrue(element.url, FileUtils.getCacheFile(app, element.url).isFile());
            }
        }
        assertNotNull(HistoryRepository.findHistoryByLessonId(app, "101"));
    }
}
