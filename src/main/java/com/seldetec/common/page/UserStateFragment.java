/*
 * Gives a fragment a resume-time user state check through onUserStateChangeed and a one-shot held
 * result through onHoldDataResult. UserPrefs is read through the host activity.
 */
package com.seldetec.common.page;

import android.app.Fragment;
import android.os.Message;

import app.user.UserPrefs;

public abstract class UserStateFragment extends Fragment implements PageCallback {
    /**
     * 256 is never produced by refreshUserState, so the first resume while attached always reports
     * a change.
     */
    protected int userState = 256;
    private Message holdMessage;

    private void refreshHoldData() {
        // A result code of 0 is never delivered; the message is cleared before the callback so
        // delivery happens once.
        if (holdMessage != null && holdMessage.what != 0) {
            final Object data = holdMessage.obj;
            final int result = holdMessage.what;
            holdMessage = null;
            onHoldDataResult(result, data);
        }
    }

    private void refreshUserState() {
        // While detached, UserPrefs cannot be read, so the state stays as it was.
        if (getActivity() == null) {
            return;
        }
        boolean isLoggedIn = UserPrefs.isLoggedIn(getActivity());
        int state;
        if (UserPrefs.isFormal(getActivity())) {
            state = 4;
        } else {
            state = isLoggedIn ? 2 : 1;
        }
        if (state != userState) {
            onUserStateChangeed(userState, state);
            userState = state;
        }
    }

    /**
     * 当前Fragment是否依附于Activity
     *
     * @return true 标识已attach，否则反之
     */
    public boolean isAttached() {
        return getActivity() != null;
    }

    public void saveHoldData(int result, Object data) {
        Message msg = Message.obtain();
        // Replaces any undelivered result; it reaches onHoldDataResult on the next onResume, after
        // the state check.
        holdMessage = msg;
        msg.what = result;
        msg.obj = data;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUserState();
        refreshHoldData();
    }
}
