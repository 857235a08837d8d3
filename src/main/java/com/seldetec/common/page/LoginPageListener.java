/*
 * Host-activity callbacks for login success, page enter and leave, and tracking events.
 */
package com.seldetec.common.page;

import org.json.JSONObject;

public interface LoginPageListener {
    public void onLoginSuccess(JSONObject data);
    public void onPageEnter(String page);
    public void onPageLeave(String page);
    public void onTrackEvent(String event, String label);
}
