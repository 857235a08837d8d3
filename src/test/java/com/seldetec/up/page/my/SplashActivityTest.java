/*
 * Robolectric tests drive the splash screen through its privacy dialog, its countdown and the
 * screen it opens next. RxJava's computation scheduler is swapped for one TestScheduler, so the
 * countdown moves only when a test advances that clock. openSplash builds the activity and waits
 * for the ad to arrive, pass advances the clock and then lets main-thread work and the fade run,
 * and press clicks a button in whichever dialog is shown under the privacy tag. nextStarted lets
 * the router finish and then reads which activity was launched.
 */
package com.seldetec.up.page.my;

import static app.router2.RoutesTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.obsalia.channel.page.NewLoginActivity;
import com.seldetec.up.page.main.MainActivityNew;
import com.tv.loveyoga.hz.R;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.router2.RoutesTest;
import app.user.UserPrefs;
import app.util2.PrefsUtil;
import privacy.PrivacyDialog;
import privacy.UserAgreementDialog;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Virtual clock shared by every timer on the computation scheduler; its time is cumulative
     * across pass calls within one test.
     */
    private final TestScheduler clock = new TestScheduler();
    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;

    @Before
    public void setUp() {
        // Installed before any test builds the activity, so timers created during setup() already
        // run on the virtual clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        // Restores the real schedulers so later test classes do not inherit a frozen clock.
        RxJavaHooks.reset();
    }

    /** Opens the splash and waits for the server's ad, which makes the image open the game. */
    private void openSplash() throws InterruptedException {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
        idleUntil(() -> splash.findViewById(R.id.splash_pic).hasOnClickListeners());
    }

    /** Runs the countdown's time and then the fade-out. */
    private void pass(long millis) {
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        // The 1000 ms here is looper time for posted work and the fade, independent of how far the
        // virtual clock moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private PrivacyDialog dialog() {
        // Null when no dialog is shown; the agreement dialog is looked up under the same tag.
        return (PrivacyDialog) splash.getFragmentManager().findFragmentByTag("service_privacy");
    }

    private void press(int buttonId) {
        dialog().getDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private String nextStarted() throws InterruptedException {
        // Router work runs first so that a start it queued is recorded before the shadow is asked.
        RoutesTest.idleRouter();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null means nothing was launched, which the decline test asserts.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void withPrivacyAcceptedALoggedInUserGoesHomeAfterTheCountdown() throws Exception {
        // Presetting the flag and a user id skips the dialog and takes the logged-in path.
        PrefsUtil.putPreference(app, "PRIVACY_SERVICES_SHOWED", true);
        UserPrefs.setUserId(app, 7);
        openSplash();
        assertNull(dialog());
        // The server's answers for this user are kept: the subscription and the exit dialog's event.
        idleUntil(() -> UserPrefs.isSubscribed(app)
                && ((String) PrefsUtil.getPreference(app, "BACK_DIALOG_EVENT", "")).contains("l_button"));
        // Worked numbers: 2900 ms leaves the splash open, and 100 ms more reaches 3000 ms, where
        // it finishes, so the countdown is three seconds.
        pass(2900);
        assertFalse(splash.isFinishing());
        pass(100);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivityNew.class.getName(), nextStarted());
    }

    @Test
    public void aCountdownThatEndsWhileTheUserIsAwayLeavesWhenTheyComeBack() throws Exception {
        PrefsUtil.putPreference(app, "PRIVACY_SERVICES_SHOWED", true);
        UserPrefs.setUserId(app, 7);
        openSplash();
        // The activity is stopped before the clock runs out, so the countdown ends while it is in
        // the background.
        controller.pause().stop();
        pass(3000);
        assertFalse(splash.isFinishing());
        controller.restart().resume();
        // Coming back is enough to leave; no further clock time is passed.
        assertTrue(splash.isFinishing());
        assertEquals(MainActivityNew.class.getName(), nextStarted());
    }

    @Test
    public void theAdDoesNotStartTheCountdownBeforePrivacyIsAcceptedInTheDialog() throws Exception {
        openSplash();
        // 5000 ms is well past the three-second countdown, yet without acceptance nothing happens.
        pass(5000);
        assertFalse(splash.isFinishing());
        press(R.id.privacy_confirm);
        assertTrue(splash.isFinishing());
        // With no user id set in this test, confirming leads to login rather than home.
        assertEquals(NewLoginActivity.class.getName(), nextStarted());
        assertTrue((Boolean) PrefsUtil.getPreference(app, "PRIVACY_SERVICES_SHOWED", false));
    }

    @Test
    public void decliningLeadsToTheAgreementWhichLeadsBackOrCloses() throws Exception {
        openSplash();
        // Sequence: decline opens the agreement, confirming it returns to the privacy dialog, then
        // decline twice reaches the agreement again and closes the app without launching anything.
        press(R.id.privacy_cancel);
        assertTrue(dialog() instanceof UserAgreementDialog);
        press(R.id.privacy_confirm);
        assertFalse(dialog() instanceof UserAgreementDialog);
        press(R.id.privacy_cancel);
        press(R.id.privacy_cancel);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }
}
