/*
 * Abstract base for all steps. It reads a trimmed type and a duration in milliseconds from JSON.
 */
package app.exercise;

import org.json.JSONObject;

public abstract class Step {
    protected String type;
    protected long duration;

    public Step(JSONObject data) {
        if(data == null) {
            return;
        }

        type = data.optString("type").trim();
        duration = data.optLong("duration");
        // A missing, zero or negative duration becomes 1000, while null data leaves it at 0.
        if(duration <= 0)
            duration = 1000;//1s
    }


    public long getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }
}
