/*
 * Robolectric tests for DetailsActivity and the fragment in its content frame. They open a lesson
 * by its lesson_id extra, wait until the server's lesson fills the title, and press start. The
 * tests then check the player intent, the downloads and history it needs, and the login, buy,
 * feedback, upgrade and plan dialogs. The activity controller is kept in a field, so tests can
 * pause, stop, restart or destroy the page. Routed starts are read only after
 * RoutesTest.idleRouter has run. Every test begins as user 7, set in setUp.
 */
package com.seldetec.up.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.obsalia.channel.page.NewLoginActivity;
import com.obsalia.channel.page.PayPackageActivity;
import com.seldetec.up.FileUtils;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.tv.loveyoga.hz.R;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import analytics.Analytics;
import app.dialog.ConfirmDialog;
import app.dialog.FeedbackDialog;
import app.dialog.LoginSucceedDialog;
import app.dialog.UpgradeDialog;
import app.lesson.ActionAudioCue;
import app.lesson.Course;
import app.lesson.Lesson2;
import app.router2.RoutesTest;
import app.user.UserPrefs;
import app.util2.PrefsUtil;
import valmevio.HistoryRepository;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<DetailsActivity> controller;
    private DetailsActivity details;

    @Before
    public void setUp() {
        UserPrefs.setUserId(app, 7);
    }

    /**
     * Up to 1000 rounds, each sleeping 10 ms of real time and then running 10 ms of looper time:
     * about ten seconds in all. The real sleep gives background network threads time to answer,
     * and the idle runs the callbacks they post. The final assertion fails the test if the
     * condition never held.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the lesson's page and waits for the server's lesson. */
    private void open(String lessonId) throws InterruptedException {
        // setup() runs create through resume; each call replaces controller and details, so later
        // checks apply to the newest page.
        controller = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("lesson_id", lessonId)).setup();
        details = controller.get();
        // A non-empty title is taken as the sign that the server's lesson has arrived and been
        // shown.
        idleUntil(() -> text(R.id.video_details_title).length() > 0);
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** Presses start and waits for the player's intent. */
    private ShadowActivity.IntentForResult start() throws InterruptedException {
        // peekNextStartedActivityForResult only checks for the start; the final get removes it
        // from the queue, so a later call sees only newer starts.
        details.findViewById(R.id.video_details_mode1).performClick();
        ShadowActivity shadow = shadowOf(details);
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult();
    }

    /**
     * Returns the class name of the next activity started from the application, or null when none
     * was.
     */
    private String nextStarted() throws InterruptedException {
        RoutesTest.idleRouter();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private Fragment dialog(String tag) {
        return details.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aLessonFromTheServerIsShownAndStartDownloadsItThenOpensThePlayer() throws Exception {
        open("101");
        assertEquals("Beginner", text(R.id.video_details_difficulty_des));
        // The duration appears as minutes and seconds, 00:17 here.
        assertEquals("00:17", text(R.id.video_details_action_duration));
        assertEquals("2 exercises", text(R.id.video_details_steps_title));
        VideoView preview = details.findViewById(R.id.details_fragment_video_view);
        idleUntil(preview::isPlaying);

        // The player is started for a result with request code 600 and trysee 0, which is the
        // whole lesson rather than a trial.
        ShadowActivity.IntentForResult player = start();
        assertEquals("com.google.exoplayer2.yoga.PlayerActivity", player.intent.getComponent().getClassName());
        assertEquals(600, player.requestCode);
        assertEquals(0, player.intent.getIntExtra("trysee", -1));
        // The lesson travels to the player as a JSON string under EXTRA_YOGA_MODEL and is parsed
        // back here with Lesson2.
        Lesson2 lesson = new Lesson2(new JSONObject(player.intent.getStringExtra("EXTRA_YOGA_MODEL")));
        assertEquals(101, lesson.lessonId);
        // Every audio cue of every action must already be a file in the cache, so start finishes
        // the downloads before opening the player.
        for (Course action : lesson.actions) {
            for (ActionAudioCue element : action.getElements()) {
                assertTrue(element.url, FileUtils.getCacheFile(app, element.url).isFile());
            }
        }
        // Starting the lesson also records it in the history.
        assertNotNull(HistoryRepository.findHistoryByLessonId(app, "101"));
    }

    @Test
    public void startPressedBeforeTheLessonArrivesDoesNothing() throws Exception {
        // create() only: the page exists but is not started or resumed yet, so the press below
        // comes before the lesson arrives.
        controller = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("lesson_id", "101")).create();
        details = controller.get();
        details.findViewById(R.id.video_details_mode1).performClick();
        controller.start().resume();
        idleUntil(() -> text(R.id.video_details_title).length() > 0);
        // Even after the lesson arrives, no player was started, so the early press is dropped
        // rather than remembered.
        assertNull(shadowOf(details).getNextStartedActivityForResult());
    }

    @Test
    public void aLockedLessonAsksAStaleLoginToLogInAgainAndSendsAnUnpaidUserToTheBuyPage() throws Exception {
        // With formal status 2, isLoggedIn reports false (checked below), and opening the locked
        // lesson 102 shows the login dialog.
        PrefsUtil.putPreference(app, UserPrefs.USER_FORMAL_STATUS, 2);
        open("102");
        ConfirmDialog login = (ConfirmDialog) dialog("login");
        assertFalse(UserPrefs.isLoggedIn(app));
        // OK on the login dialog finishes the details page and starts the login page.
        login.getDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(details.isFinishing());
        assertEquals(NewLoginActivity.class.getName(), nextStarted());

        // Logged in again and unpaid: the buy page (logged out, its route's interceptor opens the
        // login instead); back from it still unpaid, the page closes; paid, it stays.
        UserPrefs.setUserId(app, 7);
        // Both rounds open lesson 102 as an unpaid user (status 0), which starts the buy page for
        // result with code 273. The status is changed while the page is stopped. On restart the
        // page finishes only if the user is still unpaid, so round 0 finishes and round 1 stays.
        for (int status : new int[] {0, 1}) {
            PrefsUtil.putPreference(app, UserPrefs.USER_FORMAL_STATUS, 0);
            open("102");
            RoutesTest.idleRouter();
            ShadowActivity.IntentForResult buy = shadowOf(details).getNextStartedActivityForResult();
            assertEquals(PayPackageActivity.class.getName(), buy.intent.getComponent().getClassName());
            assertEquals(273, buy.requestCode);
            // Pause and stop stand for leaving to the buy page; restart and resume stand for
            // coming back from it.
            controller.pause().stop();
            PrefsUtil.putPreference(app, UserPrefs.USER_FORMAL_STATUS, status);
            controller.restart().resume();
            assertEquals(status == 0, details.isFinishing());
        }
    }

    @Test
    public void aTrialLessonPlaysOnlyItsTrialToAnUnpaidUserAndAllOfItToAMember() throws Exception {
        open("103");
        // Opening the trial lesson 103 starts nothing by itself; the player comes only from the
        // start button.
        assertNull(shadowOf(details).getNextStartedActivityForResult());
        assertEquals(1, start().intent.getIntExtra("trysee", -1));

        // Status 1 makes the user a member, so the same lesson then plays whole with trysee 0.
        PrefsUtil.putPreference(app, UserPrefs.USER_FORMAL_STATUS, 1);
        open("103");
        assertEquals(0, start().intent.getIntExtra("trysee", -1));
    }

    @Test
    public void aFailedDownloadShowsTheFeedbackWhoseOkClosesThePage() throws Exception {
        // The first clip can't be written: a folder stands where its download goes.
        String clip = System.getProperty("api.host") + "media/clip_cat_cow.mp4";
        // mkdirs returns true only if it created the folder, so the assertion confirms the
        // blocking folder is really in place before the page opens.
        assertTrue(new File(FileUtils.getCacheFile(app, clip).getPath() + ".part").mkdirs());
        open("101");
        details.findViewById(R.id.video_details_mode1).performClick();
        idleUntil(() -> dialog("failed") != null);
        FeedbackDialog feedback = (FeedbackDialog) dialog("failed");
        assertEquals(app.getString(R.string.download_failed),
                ((TextView) feedback.getDialog().findViewById(R.id.feedback_msg)).getText().toString());
        // After the failure, the start button's text no longer shows download progress, no player
        // is started, and no history is saved.
        assertFalse(text(R.id.video_details_mode_text1).startsWith("Downloading"));
        assertNull(shadowOf(details).getNextStartedActivityForResult());
        assertNull(HistoryRepository.findHistoryByLessonId(app, "101"));
        feedback.getDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void thePlayersResultsOpenTheRecommendedLessonOrTheUpgradeDialog() throws Exception {
        open("101");
        ShadowActivity.IntentForResult player = start();
        Lesson2 lesson = new Lesson2(new JSONObject(player.intent.getStringExtra("EXTRA_YOGA_MODEL")));
        // Result code 700 carrying the lesson's first end relation as recommend_model makes the
        // page finish and open the details of lesson 103.
        shadowOf(details).receiveResult(player.intent, 700,
                new Intent().putExtra("recommend_model", lesson.endRelations.get(0)));
        assertTrue(details.isFinishing());
        RoutesTest.idleRouter();
        Intent next = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("lesson_id"));

        open("101");
        // Result code 701 with no data makes the page fetch and show the upgrade dialog; its image
        // loads asynchronously before it can be clicked.
        shadowOf(details).receiveResult(start().intent, 701, null);
        idleUntil(() -> dialog("notify_upgrade") != null);
        ImageView image = ((UpgradeDialog) dialog("notify_upgrade")).getDialog().findViewById(R.id.image_view);
        idleUntil(() -> image.getDrawable() != null);
        image.performClick();
        assertEquals(PayPackageActivity.class.getName(), nextStarted());
        // Idling commits the dialog's dismissal, so it is no longer found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog("notify_upgrade"));

        // The page left before the dialog's answer comes shows nothing.
        open("101");
        // Result 701 goes straight to the content fragment and the page is destroyed before the
        // asynchronous answer arrives. The loop then gives about a second of real and looper time
        // for that answer to land; there is no assertion, so the test passes if nothing throws.
        details.getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(600, 701, null);
        controller.pause().stop().destroy();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLessonOpenedAgainShowsItsCoverFirst() throws Exception {
        open("101");
        idleUntil(() -> details.findViewById(R.id.video_details_bg).getBackground() != null);
        // The first and second openings of the same lesson show different top-left background
        // pixels, because on the second visit the cover is drawn first.
        assertEquals(0xff1e2530, pixel(details.findViewById(R.id.video_details_bg)));

        open("101");
        idleUntil(() -> details.findViewById(R.id.video_details_bg).getBackground() != null);
        assertEquals(0xff3c6e71, pixel(details.findViewById(R.id.video_details_bg)));
    }

    private static int pixel(View view) {
        // Reads the top-left pixel of the view's Glide bitmap background; a background of any
        // other type fails with ClassCastException.
        return ((GlideBitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void thePlanDialogLogsItsShowForItsPageAndLeadsToPayOrClosesTheDetails() throws Exception {
        open("101");
        // The plan dialog is built by hand with the details page's FROM_PAGE argument. The details
        // content fragment is its target, so the dialog can report to that page.
        LoginSucceedDialog plan = new LoginSucceedDialog();
        Bundle arguments = new Bundle();
        arguments.putString("FROM_PAGE", "FROM_PAGE_DETAILS");
        plan.setArguments(arguments);
        plan.setTargetFragment(details.getFragmentManager().findFragmentById(android.R.id.content), 0);
        plan.show(details.getFragmentManager().beginTransaction(), "renew");
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the dialog logs a page event for the details page, recorded by the shared
        // Analytics instance.
        assertTrue(Analytics.getInstance().getEvents().contains("logPageEvent [details, click_dialog_to_remind_users_to_pay]"));
        assertEquals("Choose your plan", ((TextView) plan.getDialog().findViewById(R.id.dialog_title)).getText().toString());

        // The first button starts the pay page; the second finishes the details page.
        plan.getDialog().findViewById(R.id.dialog_btn1).performClick();
        assertEquals(PayPackageActivity.class.getName(), nextStarted());
        plan.getDialog().findViewById(R.id.dialog_btn2).performClick();
        assertTrue(details.isFinishing());
    }
}
