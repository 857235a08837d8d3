/*
 * Robolectric tests of the package purchase page, PayPackageActivity, for user 7, who is not a
 * member, on a TV configuration. open() stores the user's profile, starts the page and waits until
 * the three packages from the stub server are listed. press() and item() then drive and inspect
 * the package row. order() clicks the focused package and returns the pay SDK activity that the
 * page starts for result. The tests build that activity themselves and feed its result back to the
 * page to check whether the page closes. tearDown assumes open() ran.
 */
package com.obsalia.channel.page;

import static com.obsalia.channel.page.NewLoginActivityTest.idleUntil;
import static com.obsalia.channel.page.NewLoginActivityTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.tv.loveyoga.hz.R;

import java.time.Duration;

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

import app.user.UserPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class PayPackageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PayPackageActivity> controller;
    private PayPackageActivity page;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Opens the page for user 7 (no member) and waits for the server's packages. */
    private void open() throws Exception {
        // The avatar URL points at the stub server, so Glide has to load it over the network.
        UserPrefs.saveProfile(app, new JSONObject().put("uid", 7).put("fname", "Lin")
                .put("face", System.getProperty("api.host") + "media/avatar.png"));
        controller = Robolectric.buildActivity(PayPackageActivity.class).setup().windowFocusChanged(true);
        page = controller.get();
        // The list holds one child per package, and the server returns three packages.
        idleUntil(() -> ((LinearLayout) page.findViewById(R.id.pay_model_select_layout)).getChildCount() == 3);
    }

    private void press(int keyCode) {
        long now = SystemClock.uptimeMillis();
        View decor = page.getWindow().getDecorView();
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        // Half a second of looper time after each key lets focus changes and their visibility
        // updates finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View item(int index) {
        return ((LinearLayout) page.findViewById(R.id.pay_model_select_layout)).getChildAt(index);
    }

    /** Clicks the focused package and waits for the pay screen that its order opens. */
    private ShadowActivity.IntentForResult order() throws InterruptedException {
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The pay screen is started asynchronously, so it is awaited rather than expected at once.
        idleUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void theServersPackagesShowAndAClickOrdersOneAndOpensThePaySdkWhichLeavesTheUserUnpaid() throws Exception {
        open();
        assertEquals("Lin", ((TextView) page.findViewById(R.id.pay_package_user_name)).getText().toString());
        assertEquals("Spring offer", ((TextView) page.findViewById(R.id.tv_activity_title)).getText().toString());
        // The avatar replaces the placeholder (fading in, unless Glide has it in memory).
        ImageView avatar = page.findViewById(R.id.pay_package_user_icon);
        // Glide may wrap the loaded image in a TransitionDrawable for the fade, whose layer 1 is
        // the new image. An image from the memory cache is set directly.
        idleUntil(() -> (avatar.getDrawable() instanceof TransitionDrawable
                ? ((TransitionDrawable) avatar.getDrawable()).getDrawable(1) : avatar.getDrawable()) instanceof GlideDrawable);

        // Focus shows the focused package's tip only.
        assertTrue(item(0).findViewById(R.id.pay_package_select_image).isFocused());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(item(1).findViewById(R.id.pay_package_select_image).isFocused());
        // Only the focused item's tip layout is visible. The others are INVISIBLE.
        assertEquals(View.INVISIBLE, item(0).findViewById(R.id.pay_mode_layout).getVisibility());
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.pay_mode_layout).getVisibility());
        assertEquals("Three months: 78, save 12", ((TextView) item(1).findViewById(R.id.tv_bottom_tip)).getText().toString());

        ShadowActivity.IntentForResult pay = order();
        assertEquals(DangBeiPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The pay intent carries the product id under PID and the order's uuid under order.
        assertEquals("q3", pay.intent.getStringExtra("PID"));
        // Looks the order up on the stub server by the uuid passed to the pay screen.
        JSONObject order = phone(System.getProperty("api.host") + "pay/order?uuid=" + pay.intent.getStringExtra("order"));
        assertEquals("q3", order.getString("product_id"));
        // The price comes back as a string with one decimal place.
        assertEquals("78.0", order.getString("price"));
        assertEquals("7", order.getString("user_id"));

        // The pay screen answers unpaid: the page stays, the user is no member.
        ActivityController<DangBeiPayActivity> sdk = Robolectric.buildActivity(DangBeiPayActivity.class, pay.intent).setup();
        // Backing out of the pay screen sets the result code that counts as unpaid.
        sdk.get().onBackPressed();
        // Results are not passed between these activities here, so the pay screen's result code is
        // handed to the page by hand.
        shadowOf(page).receiveResult(pay.intent, shadowOf(sdk.get()).getResultCode(), null);
        sdk.pause().stop().destroy();
        assertFalse(page.isFinishing());
        assertFalse(UserPrefs.isFormal(app));
    }

    @Test
    public void aPaidAnswerClosesThePage() throws Exception {
        open();
        ShadowActivity.IntentForResult pay = order();
        // Only a test makes the pay screen answer paid.
        DangBeiPayActivity.answerNextAsPaid();
        ActivityController<DangBeiPayActivity> sdk = Robolectric.buildActivity(DangBeiPayActivity.class, pay.intent).setup();
        // With a paid answer, the pay screen finishes already during setup.
        assertTrue(sdk.get().isFinishing());
        shadowOf(page).receiveResult(pay.intent, shadowOf(sdk.get()).getResultCode(), null);
        sdk.pause().stop().destroy();
        assertTrue(page.isFinishing());
    }
}
