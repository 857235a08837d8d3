/*
 * Robolectric tests of the login page, NewLoginActivity, on a 960 by 540 dp landscape TV
 * configuration, plus static helpers that the other page tests import. idleUntil and pass advance
 * the main looper while real time passes, because the page's polling and the stub server run on
 * real threads. phone() plays the phone's side by calling the stub server directly. Each test
 * opens pages through open(), which records their controllers for tearDown. It then drives the
 * page with key events through press(), click() and type(), reads the drawn QR code with
 * scanQrCode(), and checks the result code, the started pay page and the stored user.
 */
package com.obsalia.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tv.loveyoga.hz.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.user.UserPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class NewLoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by open(), in order, so a test can reach an earlier one by index and
     * tearDown can destroy them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // A page left resumed would go on polling the device's login into the next test.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** Lets the main looper's clock and the real one (timers, the stub server) run until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds. Each sleeps 20 ms of real time and moves the looper clock 100 ms, so
        // the wait gives up after about 6 s of real time and 30 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checks once more, so a condition still false after the last round fails the test instead
        // of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the main looper and real time run for the time given. */
    static void pass(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop is bounded by the wall clock, not by the looper. For 3500 ms it runs at most
        // 175 rounds, which moves the looper clock up to about 17.5 s.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The stub server's answer at the path, as the phone (not the app) asks it. */
    static JSONObject phone(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Codes of 400 and above are read from the error stream, so a 404 answer still yields its
        // JSON body, which the empty-number check relies on.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            // The body must be a single JSON object, or the constructor throws.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** What the QR code on the page says, once it is drawn. */
    static String scanQrCode(Activity page) throws Exception {
        ImageView image = page.findViewById(R.id.weixin_login_rq_code);
        // A one-slot array lets the lambda keep the decoded text, because a local variable
        // captured by a lambda cannot be assigned.
        String[] text = new String[1];
        // Decodes on each round until a code is read, so a page still waiting for its code image
        // just keeps the loop going.
        idleUntil(() -> (text[0] = decodeQrCode(image)) != null);
        return text[0];
    }

    /**
     * The text of the QR code that the view shows, or null while it shows none. The bitmap is read
     * as the whole code (no camera photo, so no search for it), which the logo at its centre leaves
     * readable.
     */
    public static String decodeQrCode(ImageView image) {
        // Covers both an empty view and a placeholder that is not a bitmap.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels fills the array row by row with a stride equal to the width, the layout that
        // RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            // Any failure to find or read a code counts as no code shown yet.
            return null;
        }
    }

    private NewLoginActivity open(String fromPage) {
        Intent intent = new Intent(app, NewLoginActivity.class);
        // Without the extra, the page takes its default route.
        if (fromPage != null) {
            intent.putExtra("from_page", fromPage);
        }
        ActivityController<NewLoginActivity> controller = Robolectric.buildActivity(NewLoginActivity.class, intent)
                .setup().windowFocusChanged(true);
        opened.add(controller);
        return controller.get();
    }

    private static void press(Activity page, int keyCode) {
        long now = SystemClock.uptimeMillis();
        View decor = page.getWindow().getDecorView();
        // Sent through the view root as a real key press would be, so the window's focus handling
        // and key dispatch both run. The down and up events share one timestamp.
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        // Half a second of looper time lets focus moves and the work posted by the key settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Moves the focus to the view and presses DPAD_CENTER on it. */
    private static void click(Activity page, View view) {
        view.requestFocus();
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Types into a field of the phone form on the on-screen keyboard, which BACK then hides. */
    private static void type(Activity page, int fieldId, String text) {
        click(page, page.findViewById(fieldId));
        View keyboard = page.findViewById(R.id.du_keyboard_layout);
        for (char c : text.toCharArray()) {
            // Each key of the on-screen keyboard carries its character as its tag. A character
            // with no key gives null, and the click then throws.
            click(page, keyboard.findViewWithTag(String.valueOf(c)));
        }
        // BACK hides the keyboard, so the next key press reaches the page again.
        press(page, KeyEvent.KEYCODE_BACK);
    }

    private static String status(Activity page) {
        return ((TextView) page.findViewById(R.id.phone_login_status)).getText().toString();
    }

    /** Asks for an SMS code for the number on the page and reads it on the phone. */
    private String requestSmsCode(Activity page, String mobile) throws Exception {
        type(page, R.id.phone_num, mobile);
        click(page, page.findViewById(R.id.get_sms_code));
        // Waits for the page's own confirmation before reading the code, so the server has already
        // issued it.
        idleUntil(() -> status(page).equals("A code was sent to " + mobile));
        // Reads the code that the stub server issued for the number, as the phone would receive
        // it.
        return phone(System.getProperty("api.host") + "phone/sms?mobile=" + mobile).getString("code");
    }

    @Test
    public void aMemberScanningTheQrCodeIsLoggedInAndTheLoginClosesWith769() throws Exception {
        NewLoginActivity login = open(null);
        String address = scanQrCode(login);
        // The code holds a scan address on the stub server, and opening it with a uid plays the
        // scan.
        assertTrue(address.startsWith(System.getProperty("api.host") + "phone/scan?code="));

        // The page polls every 1.5 s; before the scan the login stays pending.
        pass(3500);
        // About two polls pass without a scan, and the page stays open.
        assertFalse(login.isFinishing());

        phone(address + "&uid=8");
        idleUntil(login::isFinishing);
        // A scan with uid 8, a member, ends the login with result code 769 and stores the user as
        // formal.
        assertEquals(769, shadowOf(login).getResultCode());
        assertEquals(8, UserPrefs.getUserId(app));
        assertTrue(UserPrefs.isFormal(app));
        assertEquals(app.getString(R.string.migu_login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedLoginShowsOnePageAndAfterAPauseItsScanOpensOneBuyPage() throws Exception {
        open(null);
        // The recreated page must not keep the previous page's view in the container.
        ActivityController<?> controller = opened.get(0).recreate();
        NewLoginActivity login = (NewLoginActivity) controller.get();
        assertEquals(1, ((ViewGroup) login.findViewById(R.id.page_container)).getChildCount());
        String address = scanQrCode(login);

        // A pause and resume come before the scan, and afterwards exactly one buy page must be
        // started.
        controller.pause().resume();
        phone(address + "&uid=7");
        idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        // Gives a possible second start time to appear before the queue is checked again.
        pass(3500);
        assertEquals(PayPackageActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The first read consumed the only started page.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void aPhoneNumberAndTheTextedCodeTypedOnTheKeyboardLogInAndOpenTheBuyPage() throws Exception {
        NewLoginActivity login = open(null);
        scanQrCode(login);
        // DPAD_DOWN from the QR area moves focus to the phone login tab, which shows the phone
        // form.
        press(login, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.phone_login, login.getWindow().getCurrentFocus().getId());
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_login_layout).getVisibility());
        press(login, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.phone_num, login.getWindow().getCurrentFocus().getId());

        // The server logs this number in as user 7, an unpaid user.
        String code = requestSmsCode(login, "13800000007");
        type(login, R.id.sms_code, code);
        click(login, login.findViewById(R.id.btn_login));
        idleUntil(() -> status(login).equals(app.getString(R.string.sms_login_result)));

        // An unpaid user goes on to the buy page, whose result closes the login with 101.
        idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult buy = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PayPackageActivity.class.getName(), buy.intent.getComponent().getClassName());
        // The buy page is started for result with request code 800 and is marked as coming from
        // the login page.
        assertEquals(800, buy.requestCode);
        assertEquals("login_page", buy.intent.getStringExtra("from_login_page"));
        assertEquals(7, UserPrefs.getUserId(app));
        assertFalse(login.isFinishing());
        // Feeds the buy page's cancel back to the login, which then finishes with 101.
        shadowOf(login).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
        assertEquals(101, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEmptyNumberGetsNoCodeAndAWrongCodeLogsNobodyIn() throws Exception {
        NewLoginActivity login = open(null);
        scanQrCode(login);
        press(login, KeyEvent.KEYCODE_DPAD_DOWN);

        // Clicked while the number is still empty. The later 404 shows the server issued no code
        // for an empty number.
        click(login, login.findViewById(R.id.get_sms_code));
        String code = requestSmsCode(login, "13800000007");
        assertEquals(404, phone(System.getProperty("api.host") + "phone/sms?mobile=").getInt("status"));

        // A code one higher, wrapping at 10000 and padded to four digits, so it never matches:
        // 4217 gives "4218" and 9999 gives "0000".
        type(login, R.id.sms_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(login, login.findViewById(R.id.btn_login));
        pass(3500);
        // The status text stays as it was after the code was sent.
        assertEquals("A code was sent to 13800000007", status(login));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).peekNextStartedActivityForResult());
        assertFalse(UserPrefs.isLoggedIn(app));
        // The right code is still the one the server waits for.
        assertEquals(code, phone(System.getProperty("api.host") + "phone/sms?mobile=13800000007").getString("code"));
    }

    @Test
    public void theSourcePageDecidesWhereALoginGoes() throws Exception {
        // onLoginSuccess is called directly with these profiles, so no server login takes part.
        JSONObject unpaid = new JSONObject().put("uid", 7).put("formal", 0);
        JSONObject member = new JSONObject().put("uid", 8).put("formal", 1);

        NewLoginActivity login = open("517");
        // from_page 517 finishes the page with RESULT_CANCELED, even for a member.
        login.onLoginSuccess(member);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

        // from_page 516 goes to the buy page with request code 800 and keeps the login open.
        login = open("516");
        login.onLoginSuccess(member);
        assertFalse(login.isFinishing());
        assertEquals(800, shadowOf(login).getNextStartedActivityForResult().requestCode);

        // from_page 519 finishes with 771.
        login = open("519");
        login.onLoginSuccess(member);
        assertTrue(login.isFinishing());
        assertEquals(771, shadowOf(login).getResultCode());

        // From the player page, even an unpaid user finishes with 769 and gets no buy page.
        login = open("player_page");
        login.onLoginSuccess(unpaid);
        assertTrue(login.isFinishing());
        assertEquals(769, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }
}
