/*
 * Accepts an optional JSON object. A null object is skipped, and the router string it reads is not
 * stored.
 */
package app.router2;

import org.json.JSONObject;

public class RouteConfig {

    public RouteConfig() {
    }

    public RouteConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            jsonObject.optString("router");
        }
    }
}
