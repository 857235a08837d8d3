/*
 * Robolectric tests of BackDialog's buttons. storeOffer writes an offer JSON into preferences
 * under BACK_DIALOG_EVENT, and press shows a fresh dialog in a new activity and clicks one button.
 * The test class itself is the listener and records onOk and onBack as "ok" and "back". The second
 * test reaches the dialog through the home activity's back press instead and waits for its
 * background image. Navigations started by a button go through RoutesTest.idleRouter before the
 * started activity is read.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.seldetec.up.page.main.MainActivityNew;
import com.tv.loveyoga.hz.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.router2.RoutesTest;
import app.user.UserPrefs;
import app.util2.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class BackDialogTest implements BackDialog.BackDialogListener {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the listener calls in order. press clears it after the dialog is shown, so only the
     * click's calls are returned.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity host;

    @Override
    public void onOk() {
        calls.add("ok");
    }

    @Override
    public void onBack() {
        calls.add("back");
    }

    /** The offer that the splash stores, with these action codes (top, bottom). */
    private void storeOffer(String background, String codes) {
        // The first character of codes becomes l_click and the second becomes r_click, so "12"
        // gives l_click:1 and r_click:2.
        PrefsUtil.putPreference(app, "BACK_DIALOG_EVENT", "{id:1,bg_img:'" + background + "',l_button:'Become a member',"
                + "r_button:Quit,l_click:" + codes.charAt(0) + ",r_click:" + codes.charAt(1) + "}");
    }

    /** Presses a button of a dialog with these codes; the listener's calls. */
    private String press(String codes, boolean top, boolean withListener) {
        storeOffer("", codes);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        BackDialog dialog = BackDialog.newInstance();
        // Passing null leaves the dialog without a listener, which is the last case checked in the
        // first test.
        dialog.setListener(withListener ? this : null);
        dialog.show(host.getFragmentManager(), "back");
        shadowOf(Looper.getMainLooper()).idle();
        calls.clear();
        // back_dialog_ok is the top button and carries the l_click code. back_dialog_back is the
        // bottom button and carries the r_click code.
        dialog.getView().findViewById(top ? R.id.back_dialog_ok : R.id.back_dialog_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a listener the click must dismiss the dialog, so getDialog returns null. Without a
        // listener the dialog must still be showing.
        assertEquals(withListener, dialog.getDialog() == null);
        return String.join(",", calls);
    }

    @Test
    public void eachButtonDoesItsActionCodeThenCloses() throws Exception {
        // 1 back, 2 ok, 4 only closes; else ok above, back below.
        assertEquals("back", press("12", true, true));
        assertEquals("ok", press("12", false, true));
        assertEquals("", press("44", true, true));
        assertEquals("ok", press("00", true, true));
        assertEquals("back", press("00", false, true));

        // 3 the pay page, a visitor logs in first.
        assertEquals("", press("34", true, true));
        RoutesTest.idleRouter();
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(776, login.requestCode);
        assertEquals("776", login.intent.getStringExtra("from_page"));
        // Once a user id and token are stored, code 3 on the bottom button ("43") opens the page
        // directly, with from_page set to back_dialog.
        UserPrefs.setUserId(app, 7);
        UserPrefs.setAccessToken(app, "token-7");
        assertEquals("", press("43", false, true));
        RoutesTest.idleRouter();
        assertEquals("back_dialog", shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("from_page"));

        // Without a listener a press does nothing, and the dialog stays.
        assertEquals("", press("12", true, false));
    }

    @Test
    public void homesBackShowsTheStoredOfferAndItsBackLeaves() throws Exception {
        // With codes "31" the top button gets code 3 and the bottom button gets code 1, which is
        // clicked at the end.
        storeOffer(System.getProperty("api.host") + "media/back_dialog_bg.png", "31");
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        MainActivityNew home = controller.get();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The home activity adds the dialog under the tag back_dialog.
        View dialog = ((BackDialog) home.getFragmentManager().findFragmentByTag("back_dialog")).getView();
        assertEquals("Become a member", ((TextView) dialog.findViewById(R.id.back_dialog_ok)).getText().toString());
        // Polls up to 1000 times, sleeping 10 ms and advancing the looper 10 ms each time, until
        // Glide has set the loaded image as the dialog's background.
        for (int i = 0; i < 1000 && !(dialog.getBackground() instanceof GlideDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(dialog.getBackground() instanceof GlideDrawable);

        // Code 1 on the bottom button must make the home activity finish.
        dialog.findViewById(R.id.back_dialog_back).performClick();
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
    }
}
