/*
 * A widget that also reads the integer "count", which is 0 when absent. parseWidgets creates it
 * for the type "count_down_time".
 */
package app.timeline;

import org.json.JSONObject;

public class CountDownTimeWidget extends Widget {
    protected int count;

    public CountDownTimeWidget(JSONObject data) {
        super(data);

        if(data == null) {
            return;
        }

        count = data.optInt("count");
        String title = data.optString("title").trim();

    }

    public int getCount() {
        return count;
    }
}
