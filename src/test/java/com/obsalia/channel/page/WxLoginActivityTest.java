/*
 * Tests the QR login page, WxLoginActivity, opened from page 519. The test plays the phone by
 * opening the drawn code's address with uid 7, then expects the page to finish with result code
 * 771 and to store user 7. It reuses the idle, phone and QR helpers of NewLoginActivityTest.
 */
package com.obsalia.channel.page;

import static com.obsalia.channel.page.NewLoginActivityTest.idleUntil;
import static com.obsalia.channel.page.NewLoginActivityTest.phone;
import static com.obsalia.channel.page.NewLoginActivityTest.scanQrCode;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class WxLoginActivityTest {

    @Test
    public void scanningTheWechatCodeLogsInAndReturns771ToTheSourcePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxLoginActivity.class).putExtra("from_page", "519");
        ActivityController<WxLoginActivity> controller = Robolectric.buildActivity(WxLoginActivity.class, intent).setup();
        WxLoginActivity login = controller.get();

        // scanQrCode waits until a code is drawn, and opening its address with the uid plays the
        // scan.
        phone(scanQrCode(login) + "&uid=7");
        idleUntil(login::isFinishing);
        assertEquals(771, shadowOf(login).getResultCode());
        assertEquals(7, UserPrefs.getUserId(RuntimeEnvironment.getApplication()));
        // Tears the page down here, since this class has no @After method.
        controller.pause().stop().destroy();
    }
}
