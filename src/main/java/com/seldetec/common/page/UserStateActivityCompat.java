/*
 * Tracks a user state code from UserPrefs, reporting each change through onUserStateChangeed on
 * resume. It keeps one saved result that the next onResume hands to onHoldDataResult exactly once.
 * forceRefreshUserState refetches the user, updates UserPrefs and recomputes the state.
 */
package com.seldetec.common.page;

import android.app.Activity;
import android.os.Message;

import org.json.JSONObject;

import net.ApiClient;
import network.JsonCallback;
import app.user.UserPrefs;

public abstract class UserStateActivityCompat extends Activity implements PageCallback {
    /**
     * 0 is never produced by refreshUserState, so the first onResume always reports a change from
     * 0.
     */
    protected int userState = 0;

    private boolean resumed;
    private Message holdMessage;

    private void refreshActivityForResult() {
        // A result code of 0 is never delivered and stays held until it is overwritten.
        if (holdMessage != null && holdMessage.what != 0) {
            final Object data = holdMessage.obj;
            final int result = holdMessage.what;
            // Cleared before the callback, so the message is delivered once and anything saved
            // during the callback waits for the next resume.
            holdMessage = null;
            onHoldDataResult(result, data);
        }
    }

    private void refreshUserState() {
        boolean isLoggedIn = UserPrefs.isLoggedIn(this);
        int state;
        // A formal user maps to 4 whatever the login flag says; otherwise logged in maps to 2 and
        // logged out to 1.
        if (UserPrefs.isFormal(this)) {
            state = 4;
        } else {
            state = isLoggedIn ? 2 : 1;
        }
        if (state != userState) {
            onUserStateChangeed(userState, state);
            userState = state;
        }
    }

    public void forceRefreshUserState() {
        ApiClient.fetchUser(this, String.valueOf(UserPrefs.getUserId(this)),
                new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A reply with a "status" key clears the stored user; anything else is
                        // stored as the profile. A failed request changes neither the prefs nor
                        // the state.
                        if (data != null && data.has("status")) {
                            UserPrefs.clearUser(UserStateActivityCompat.this);
                        } else {
                            UserPrefs.saveProfile(UserStateActivityCompat.this, data);
                        }
                        refreshUserState();
                    }

                    @Override
                    public void onFailure(int code, Throwable error) {
                    }
                });
    }

    protected boolean isResume() {
        return resumed;
    }

    public void saveActivityHoldData(int result, Object data) {
        // Overwrites any undelivered result; delivery waits for the next onResume.
        Message msg = Message.obtain();
        holdMessage = msg;
        msg.what = result;
        msg.obj = data;
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        // State first, then held data, so the result handler sees the up-to-date state.
        refreshUserState();
        refreshActivityForResult();
    }
}
