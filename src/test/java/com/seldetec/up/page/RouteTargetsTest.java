/*
 * Robolectric tests that open pages directly from an intent carrying at most one extra. They check
 * what each page shows and which page it starts next. Data comes from a server whose base address
 * is the "api.host" system property: lessons, classes, rules, prizes and SMS codes. Asynchronous
 * results are awaited with RoutesTest.idleUntil. Starts that go through the router are read only
 * after RoutesTest.idleRouter has let it finish. setUp keeps the router on for the shared
 * application before every test.
 */
package com.seldetec.up.page;

import static app.router2.RoutesTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.seldetec.up.page.category.AllCategoriesActivity;
import com.seldetec.up.page.detail.DetailsActivity;
import com.seldetec.up.page.game.GameGuideActivity;
import com.seldetec.up.page.game.GameZhuanpanActivity;
import com.seldetec.up.page.subject.SubjectDetailActivity;
import com.seldetec.up.page.subject.SubjectMoreActivity;
import com.seldetec.up.page.web.PrivacyAndServicesActivity;
import com.seldetec.up.page.web.WebViewActivity;
import com.tv.loveyoga.hz.R;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.router2.RoutesTest;
import app.user.UserPrefs;
import app.util2.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class RouteTargetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws ClassNotFoundException {
        RoutesTest.keepRouterOn(app);
    }

    /**
     * Puts a single extra: an Integer value goes in as an int extra, any other non-null value is
     * cast to String, and a null value adds no extra and ignores the key. A value of another type
     * fails with ClassCastException. setup() brings the page through resume before it is returned.
     */
    private <T extends Activity> T open(Class<T> page, String key, Object value) {
        Intent intent = new Intent(app, page);
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value != null) {
            intent.putExtra(key, (String) value);
        }
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * A dialog fragment's views live in its Dialog's window, so they are looked up there rather
     * than in the activity.
     */
    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    /** Waits for the grid's cards and clicks the one at the position. */
    private static void clickCard(VerticalGridView grid, int count, int position) throws InterruptedException {
        // Waits until the adapter holds exactly count items and the card at position has a
        // laid-out view holder. findViewHolderForAdapterPosition returns null until then.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count
                && grid.findViewHolderForAdapterPosition(position) != null);
        // The click goes to the lesson_item view inside the card, not to the card's root view.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lesson_item).performClick();
    }

    /**
     * The router is idled first, so a start that goes through it has happened; the result is null
     * when nothing was started from the application.
     */
    private Intent nextStarted() throws InterruptedException {
        RoutesTest.idleRouter();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theWebPageShowsItsUrlAndTheTextPagesTheirTexts() {
        String url = System.getProperty("api.host") + "help";
        // The web page's content view is itself the WebView, so it is the first child of the
        // content frame.
        WebView view = (WebView) ((ViewGroup) open(WebViewActivity.class, "url", url).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // The privacy_services_key extra selects which title and text PrivacyAndServicesActivity
        // shows; the two values are used here exactly as the page expects them.
        assertEquals(app.getString(R.string.services_title), text(open(PrivacyAndServicesActivity.class,
                "privacy_services_key", "key_type_service"), R.id.tvTitle));
        assertEquals(app.getString(R.string.privacy_text), text(open(PrivacyAndServicesActivity.class,
                "privacy_services_key", "kye_type_privacy"), R.id.content_text));

        // The user id is stored before InfoActivity opens, so its text can include "User id: 7"
        // next to the device id.
        UserPrefs.setUserId(app, 7);
        String info = text(open(InfoActivity.class, null, null), R.id.content_text);
        assertTrue(info, info.contains("Device id: " + DeviceInfo.getDeviceId(app)) && info.contains("User id: 7"));
    }

    @Test
    public void aSubjectCardOpensItsLessonsAndALessonCardItsDetails() throws Exception {
        // The subject list is expected to hold two cards; the first one is clicked.
        clickCard(open(SubjectMoreActivity.class, null, null).findViewById(R.id.recycler_view), 2, 0);
        Intent subject = nextStarted();
        assertEquals(SubjectDetailActivity.class.getName(), subject.getComponent().getClassName());

        // Building the lessons page from the very intent that was started keeps the extras the
        // subject card put in it.
        SubjectDetailActivity lessons = Robolectric.buildActivity(SubjectDetailActivity.class, subject).setup().get();
        clickCard(lessons.findViewById(R.id.recycler_view), 2, 1);
        assertEquals("Morning routine", text(lessons, R.id.tvTitle));
        RoutesTest.idleRouter();
        // The details page is started for a result, unlike the subject page, so it is read from
        // the lessons activity's for-result queue with the lesson id 103 and open_from "subject".
        Intent details = shadowOf(lessons).getNextStartedActivityForResult().intent;
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("103", details.getStringExtra("lesson_id"));
        assertEquals("subject", details.getStringExtra("open_from"));
    }

    @Test
    public void allClassesSelectTheRowOfTheClassId() throws Exception {
        // class_id is passed as an int extra; the page should load three rows and select row 1,
        // the row for class 2.
        VerticalGridView rows = open(AllCategoriesActivity.class, "class_id", 2).findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getAdapter().getItemCount() == 3 && rows.getSelectedPosition() == 1);
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Strength", ((TextView) row.findViewById(R.id.main_lesson_item_title)).getText().toString());
    }

    @Test
    public void aPhoneIsBoundWithTheTextedCodeOnly() throws Exception {
        UserPrefs.setUserId(app, 9);
        VipBindPhoneActivity page = open(VipBindPhoneActivity.class, "from_page", "my");
        ((TextView) page.findViewById(R.id.phone_num)).setText("13900000009");
        page.findViewById(R.id.get_sms_code).performClick();
        idleUntil(() -> text(page, R.id.phone_login_status).startsWith("A code was sent"));
        // Asks the server's SMS endpoint directly for the code it sent. The "\\A" delimiter makes
        // the Scanner return the whole response as one token, which is then parsed as JSON.
        String code = new JSONObject(new Scanner(new URL(System.getProperty("api.host")
                + "phone/sms?mobile=13900000009").openStream()).useDelimiter("\\A").next()).getString("code");

        ((TextView) page.findViewById(R.id.sms_code)).setText(code.equals("0000") ? "1111" : "0000");
        page.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> text(page, R.id.phone_login_status).equals("Wrong code"));
        ((TextView) page.findViewById(R.id.sms_code)).setText(code);
        page.findViewById(R.id.btn_login).performClick();
        // With the right code the page finishes and the phone number is saved as the user's
        // mobile.
        idleUntil(page::isFinishing);
        assertEquals("13900000009", UserPrefs.getMobile(app));
    }

    @Test
    public void theGuideLeadsIntoTheGameWhichShowsTheRulesAndOneWinningSpin() throws Exception {
        open(GameGuideActivity.class, null, null).findViewById(R.id.game_zp_play_btn).performClick();
        Intent intent = nextStarted();
        assertEquals(GameZhuanpanActivity.class.getName(), intent.getComponent().getClassName());

        // The user id is set before the game page is created, because the spins below are made as
        // this user.
        UserPrefs.setUserId(app, 8);
        GameZhuanpanActivity game = Robolectric.buildActivity(GameZhuanpanActivity.class, intent).setup().get();
        // Waits until the game's rules list, read by reflection, has loaded before the rules
        // button is pressed.
        idleUntil(() -> !((List<?>) ReflectionHelpers.getField(game, "rules")).isEmpty());
        game.findViewById(R.id.game_zp_rule_btn).performClick();
        idleUntil(() -> game.getFragmentManager().findFragmentByTag("game_rule") != null);
        DialogFragment rules = (DialogFragment) game.getFragmentManager().findFragmentByTag("game_rule");
        assertEquals("How to play", text(rules, R.id.game_rule_title0));
        assertEquals("Prizes", text(rules, R.id.game_rule_title2));
        rules.dismiss();

        String[] results = new String[2];
        // Each spin waits for its result dialog, reads the prize title, dismisses the dialog and
        // waits until the fragment is gone. This keeps the next spin from finding the previous
        // result.
        for (int spin = 0; spin < 2; spin++) {
            game.findViewById(R.id.game_zp_play_btn).performClick();
            idleUntil(() -> game.getFragmentManager().findFragmentByTag("lotto_result") != null);
            DialogFragment result = (DialogFragment) game.getFragmentManager().findFragmentByTag("lotto_result");
            results[spin] = text(result, R.id.tv_lotto_prize_title);
            result.dismiss();
            idleUntil(() -> game.getFragmentManager().findFragmentByTag("lotto_result") == null);
        }
        // The first spin wins one of two prizes; the second shows the no-win text.
        assertTrue(results[0], results[0].matches("A yoga mat|One month of membership"));
        assertEquals(app.getString(R.string.game_roll_no_win), results[1]);
    }
}
