/*
 * Tests the base page UserStateActivity through a subclass that records each callback, in order,
 * as a string. awaitCall idles the main looper until a given string appears, because the profile
 * check against the stub server finishes asynchronously. One page goes through four steps: a state
 * change when it opens, a refresh that finds a member, a held result delivered on resume, and a
 * refresh for an unknown user that logs out.
 */
package com.seldetec.common.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class UserStateActivityTest {
    public static class Page extends UserStateActivity {
        /**
         * Calls in order of arrival, written as "state old -> new" and "held result data".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onUserStateChangeed(int oldState, int newState) {
            calls.add("state " + oldState + " -> " + newState);
        }

        @Override
        public void onHoldDataResult(int result, Object data) {
            calls.add("held " + result + " " + data);
        }
    }

    private void awaitCall(Page page, String call) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep and a looper idle, about 5 s of real time.
        for (int i = 0; i < 500 && !page.calls.contains(call); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // When the expected call never comes, the message lists every call that was recorded.
        assertTrue(page.calls + " has no " + call, page.calls.contains(call));
    }

    @Test
    public void theServersProfileSetsTheUserStateAndAHeldResultComesOnResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(app, 8);
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        // The first callback comes during setup, from the stored user id alone.
        assertEquals("state 0 -> 2", page.calls.get(0));

        // The server knows user 8 as a member.
        page.forceRefreshUserState();
        awaitCall(page, "state 2 -> 4");
        // The held data is kept until the next resume, which delivers it to onHoldDataResult.
        page.saveActivityHoldData(273, "paid");
        controller.pause().resume();
        assertEquals("held 273 paid", page.calls.get(page.calls.size() - 1));

        // A user that the server does not know is logged out.
        UserPrefs.setUserId(app, 99);
        page.forceRefreshUserState();
        awaitCall(page, "state 4 -> 1");
        assertFalse(UserPrefs.isLoggedIn(app));
    }
}
