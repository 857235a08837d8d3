/*
 * Parsed exactly like CountDownTimeWidget, and parseWidgets creates it for the type
 * "count_down_time_center".
 */
package app.timeline;

import org.json.JSONObject;

public class CenterCountDownWidget extends CountDownTimeWidget {
    public CenterCountDownWidget(JSONObject data) {
        super(data);
    }
}
