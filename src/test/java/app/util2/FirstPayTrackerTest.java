/*
 * Checks FirstPayTracker's once-only upgrade offer, which depends on the stored first-payment date
 * matching today.
 */
package app.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstPayTrackerTest {

    @Test
    public void theUpgradeIsOfferedOnceOnTheDayOfTheFirstPaymentAndNotOnALaterDay() {
        Context context = RuntimeEnvironment.getApplication();
        FirstPayTracker tracker = FirstPayTracker.getInstance();
        // A first payment stored one day (86,400,000 ms) before the current date means no offer.
        PrefsUtil.putPreference(context, "DATE_FIREST_PAY", TimeFormatter.currentDate().getTime() - 24 * 3600 * 1000L);
        assertFalse(tracker.shouldNotifyUpgrade(context));

        // Recording now stores today's date; the first check offers the upgrade and the second one
        // does not.
        tracker.recordFirstPayDate(context);
        assertTrue(tracker.shouldNotifyUpgrade(context));
        assertFalse(tracker.shouldNotifyUpgrade(context));
    }
}
