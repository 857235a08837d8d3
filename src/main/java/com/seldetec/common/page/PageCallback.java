/*
 * Callbacks for user state changes and delivery of held result data.
 */
package com.seldetec.common.page;

public interface PageCallback {
    void onUserStateChangeed(int oldState, int newState);
    void onHoldDataResult(int result, Object data);
}
