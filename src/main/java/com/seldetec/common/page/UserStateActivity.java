/*
 * Computes a user state code from UserPrefs on every resume and reports changes through
 * onUserStateChangeed. It also holds one saved result, a code plus an object, until the next
 * onResume delivers it once through onHoldDataResult. forceRefreshUserState fetches the user from
 * the server, updates UserPrefs and then recomputes the state.
 */
package com.seldetec.common.page;

import android.app.Activity;
import android.os.Message;

import org.json.JSONObject;

import net.ApiClient;
import network.JsonCallback;
import app.user.UserPrefs;

public abstract class UserStateActivity extends Activity implements PageCallback {
    /**
     * Starts at 0, a value refreshUserState never produces, so the first onResume always calls
     * onUserStateChangeed(0, newState).
     */
    protected int mOldState = 0;
    private boolean mIsResume;
    private Message mForResultMessage;

    private void refreshActivityForResult() {
        // A saved result of 0 is never delivered and stays held until it is replaced.
        if (mForResultMessage != null && mForResultMessage.what != 0) {
            final Object data = mForResultMessage.obj;
            final int result = mForResultMessage.what;
            // clear the data
            mForResultMessage = null;
            // The message is cleared before the callback, so delivery happens once, and data saved
            // again inside the callback is kept for the next resume.
            onHoldDataResult(result, data);
        }
    }

    private void refreshUserState() {
        boolean isLoggedIn = UserPrefs.isLoggedIn(this);
        int state;
        // The formal check wins over the login check: formal gives 4, otherwise logged in gives 2,
        // otherwise 1.
        if (UserPrefs.isFormal(this)) {
            state = 4;
        } else {
            state = isLoggedIn ? 2 : 1;
        }
        // The callback fires only on a change; going from 2 to 2 calls nothing.
        if (state != mOldState) {
            onUserStateChangeed(mOldState, state);
            mOldState = state;
        }
    }

    public void forceRefreshUserState() {
        ApiClient.fetchUser(this, String.valueOf(UserPrefs.getUserId(this)),
                new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A reply carrying "status" is treated as an error and clears the stored
                        // user; any other reply is saved as the profile. The state is recomputed
                        // either way, while a failed request leaves both untouched.
                        if (data != null && data.has("status")) {
                            UserPrefs.clearUser(UserStateActivity.this);
                        } else {
                            UserPrefs.saveProfile(UserStateActivity.this, data);
                        }
                        refreshUserState();
                    }

                    @Override
                    public void onFailure(int code, Throwable error) {
                    }
                });
    }

    protected boolean isResume() {
        return mIsResume;
    }

    @Override
    protected void onPause() {
        super.onPause();

        mIsResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mIsResume = true;

        // The state is refreshed before held data is delivered, so onHoldDataResult already sees
        // the new state.
        refreshUserState();
        refreshActivityForResult();
    }

    public void saveActivityHoldData(int result, Object data) {
        // Replaces any result still held; nothing is delivered until the next onResume, even while
        // the activity is resumed.
        Message msg = Message.obtain();
        mForResultMessage = msg;
        msg.what = result;
        msg.obj = data;
    }
}
