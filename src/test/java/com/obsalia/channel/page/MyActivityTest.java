/*
 * Robolectric tests of the user centre page, MyActivity, run against the history store and the
 * stub server whose address comes from the api.host system property. Each test starts with two
 * recorded plays from setUp, then opens the page through open(), which waits until the history row
 * has loaded. Views are read through text() and history(), confirm dialogs are handled by
 * confirm(), and nextStarted() reads the routes the page starts after waiting on the router.
 * tearDown assumes open() ran, because it pauses, stops and destroys the controller that open()
 * set.
 */
package com.obsalia.channel.page;

import static com.obsalia.channel.page.NewLoginActivityTest.idleUntil;
import static com.obsalia.channel.page.NewLoginActivityTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.seldetec.common.db.model.ValmeVioModel;
import com.seldetec.up.page.InfoActivity;
import com.seldetec.up.page.detail.DetailsActivity;
import com.tv.loveyoga.hz.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;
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
import app.util2.DeviceInfo;
import app.util2.PrefsUtil;
import valmevio.HistoryRepository;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MyActivity> controller;
    private MyActivity page;

    @Before
    public void setUp() {
        // Two plays with lastDate 1000 ms and 2000 ms after the epoch, so the second is the newer
        // one and must come first in the row.
        played("Morning stretch", "101", 1000);
        played("Warrior flow", "103", 2000);
    }

    private void played(String name, String lessonId, long time) {
        // Only the name, the lesson id and the "00:17" field are set; the empty strings fill the
        // other constructor slots.
        ValmeVioModel model = new ValmeVioModel(name, "", lessonId, "", "", "", "00:17");
        model.lastDate = new Date(time);
        // Saved before the page opens, so the page's first load already finds both plays.
        HistoryRepository.saveHistoryAndSync(app, model);
    }

    @After
    public void tearDown() {
        // The controller is only set by open(), so every test here must call it or this line
        // throws.
        controller.pause().stop().destroy();
    }

    /** Opens the user centre and waits for the history that it loads. */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        page = controller.get();
        // Waits until the first card is focusable, which happens once cards are bound, or until
        // the row is hidden when there is no history. idleUntil fails the test after its retry
        // limit.
        idleUntil(() -> history().getChildAt(0).isFocusable() || history().getVisibility() == View.GONE);
    }

    private ViewGroup history() {
        return page.findViewById(R.id.training_history);
    }

    private String text(int panel, int id) {
        // Looks the id up inside the given panel because panels reuse child ids, such as
        // complet_training_des in both stat panels.
        return ((TextView) page.findViewById(panel).findViewById(id)).getText().toString();
    }

    /** Clicks the view, then the OK button of the confirm dialog that it opened under the tag. */
    private void confirm(int id, String tag) {
        page.findViewById(id).performClick();
        // Runs the click's posted work so the dialog fragment is attached before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // If no fragment was shown under that tag, this finds null and the next line throws.
        DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(R.id.dialog_ok).performClick();
    }

    private String nextStarted() throws InterruptedException {
        // Routed starts go through the router, so the router is idled before the shadow
        // application's started intents are read.
        RoutesTest.idleRouter();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Gives the class name and the lesson_id extra joined by a space. An absent extra prints
        // as "null", and a null result means nothing was started. Each call consumes the intent it
        // reads.
        return intent == null ? null : intent.getComponent().getClassName() + " " + intent.getStringExtra("lesson_id");
    }

    @Test
    public void aMemberSeesNameExpiryStatsAndHistoryAndACardOpensItsLesson() throws Exception {
        // A logged-in member whose expiry is 2030-01-01 in the local calendar, which the page must
        // show as "2030/01/01".
        UserPrefs.saveUserInfo(app, new JSONObject().put("uid", 8).put("userName", "Zhou Min").put("formal", 1).put("paytimes", 1)
                .put("over_time", new GregorianCalendar(2030, 0, 1).getTimeInMillis()));
        PrefsUtil.putPreference(app, "TRAINING_STATISTICS_COMP_ACT", 12L);
        PrefsUtil.putPreference(app, "TRAINING_STATISTICS_TIME", 5400L);
        // A notice switched on with an image, so the notice image must be visible.
        PrefsUtil.putPreference(app, "CONFIG_NOTICE_ARTIFICIAL", "{\"switch\": 1, \"url\": \"notice.png\"}");
        open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.notice_image).getVisibility());
        assertEquals("Zhou Min", text(R.id.layout_root, R.id.user_name));
        assertEquals("2030/01/01", text(R.id.layout_root, R.id.date_due_title));
        assertEquals("Renew", text(R.id.layout_root, R.id.renew_text));
        assertEquals("12 actions", text(R.id.complet_training, R.id.complet_training_des));
        assertEquals("1 h", text(R.id.training_time, R.id.complet_training_des));
        // The newest first.
        assertEquals("Warrior flow", text(R.id.training_history, R.id.cardview_name));
        // The card with the id last_focused_item is the last one in the row, here the older play
        // at 1000 ms.
        assertEquals("Morning stretch", text(R.id.last_focused_item, R.id.cardview_name));

        history().getChildAt(0).performClick();
        // Clicking the newest card routes to the details page for its lesson, 103.
        assertEquals(DetailsActivity.class.getName() + " 103", nextStarted());
    }

    @Test
    public void loggingOutAsksThenEndsTheDevicesLoginAndLocksTheStats() throws Exception {
        String host = System.getProperty("api.host");
        String device = DeviceInfo.getDeviceId(app);
        // Plays the phone's part. It asks the server for a login code for this device, then opens
        // its code_url with uid 7 as a scan would, so the server holds the device as logged in.
        phone(phone(host + "api/user/wxlogin?deviceid=" + device).getString("code_url") + "&uid=7");
        // Stores the server's profile for this device as the local user.
        UserPrefs.saveUserInfo(app, phone(host + "api/user/wxuser?deviceid=" + device));
        open();
        assertEquals("Lin Wei", text(R.id.layout_root, R.id.user_name));

        confirm(R.id.btn_login, "loginOut");
        // The logout finishes asynchronously, so the test waits for the guest greeting rather than
        // asserting at once.
        idleUntil(() -> text(R.id.layout_root, R.id.user_name).equals("Hi, guest"));
        assertFalse(UserPrefs.isLoggedIn(app));
        // Asked again for this device, the server now reports activate 0.
        assertEquals(0, phone(host + "api/user/wxuser?deviceid=" + device).getInt("activate"));
        assertEquals("Log in", text(R.id.layout_root, R.id.btn_login));
        assertEquals("Log in to unlock", text(R.id.complet_training, R.id.complet_training_des));
        assertEquals("Log in to unlock", text(R.id.training_time, R.id.complet_training_des));
        assertEquals("Choose a plan", text(R.id.layout_root, R.id.renew_text));

        // Logged out, both the button and the renewal ask for a login.
        page.findViewById(R.id.btn_login).performClick();
        assertEquals(NewLoginActivity.class.getName() + " null", nextStarted());
        page.findViewById(R.id.renew).performClick();
        assertEquals(NewLoginActivity.class.getName() + " null", nextStarted());
    }

    @Test
    public void clearingTheCacheAsksThenEmptiesItAndTheHistory() throws Exception {
        // A file under the cache directory's pictures folder, which the clean must delete.
        File cached = new File(new File(app.getCacheDir(), "pictures"), "cover.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        open();

        confirm(R.id.cache_clean, "cleanCache");
        // The history row hides once the clean has also emptied the history.
        idleUntil(() -> history().getVisibility() == View.GONE);
        assertFalse(cached.exists());
        idleUntil(() -> HistoryRepository.findValidHistory(app).isEmpty());
    }

    @Test
    public void historyPlayedLaterShowsOnResumeAlsoAfterTheCacheWasCleared() throws Exception {
        open();
        // A third play at 3000 ms, recorded after the page has loaded, so only a resume can show
        // it.
        played("Power flow", "102", 3000);
        controller.pause().resume();
        // The new card is the third child, so its being focusable shows that the row was rebuilt
        // with three cards.
        idleUntil(() -> history().getChildAt(2).isFocusable());
        // Right goes on along the row to the new last card.
        assertEquals(history().getChildAt(2), history().getChildAt(1).focusSearch(View.FOCUS_RIGHT));
        // The oldest play still holds last_focused_item, since the new play sorts first.
        assertEquals("Morning stretch", text(R.id.last_focused_item, R.id.cardview_name));

        confirm(R.id.cache_clean, "cleanCache");
        // Both the hidden row and an empty store are awaited, so the play recorded next lands in
        // an emptied store.
        idleUntil(() -> history().getVisibility() == View.GONE && HistoryRepository.findValidHistory(app).isEmpty());
        played("Warrior flow", "103", 4000);
        controller.pause().resume();
        idleUntil(() -> history().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.training_history_title).getVisibility());
        assertEquals("Warrior flow", text(R.id.last_focused_item, R.id.cardview_name));
        // With one play recorded, the second child of the row is not a focusable card.
        assertFalse(history().getChildAt(1).isFocusable());
    }

    @Test
    public void theSeventhMenuPressOnTheCleanButtonOpensTheDebugPage() throws Exception {
        // The debug page opens from ARouter's context: the app of the JVM's first test, not this one.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so null is passed as the target object.
        context.set(null, app);
        open();
        View clean = page.findViewById(R.id.cache_clean);
        for (int press = 1; press <= 7; press++) {
            // Checked before each press, so none of the first six presses may start anything.
            assertEquals(null, nextStarted());
            // The key goes straight to the clean button's view rather than through the window.
            clean.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(InfoActivity.class.getName() + " null", nextStarted());
    }
}
