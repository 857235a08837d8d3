/*
 * Abstract base for timed widgets. It reads a trimmed type and a duration that defaults to one
 * second. parseWidgets is the factory that maps each JSON object's "type" to a concrete subclass,
 * which then parses its own fields.
 */
package app.timeline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Widget extends TimedItem {
    protected String type;
    protected long duration;

    public Widget(JSONObject data) {
        super(data);

        if(data == null) {
            return;
        }

        type = data.optString("type").trim();
        duration = data.optLong("duration");

        // A missing, zero or negative duration becomes 1000 ms, while null data keeps 0.
        if(duration <= 0)
            duration = 1000;//1s
    }

    public static List<Widget> parseWidgets(JSONArray array){
        List<Widget> widgets = new ArrayList<>();
        if(array != null) {
            for(int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Non-object entries are skipped, unlike in Audio.parseAudios, which keeps one
                // item per slot.
                if(object == null) {
                    continue;
                }
                // The untrimmed type is matched here, so " text" with a leading space is dropped
                // even though the stored type field would be trimmed.
                String type = object.optString("type");

                // There is no default case, so unknown types add nothing and the result can be
                // shorter than the array.
                switch (type){
                    case "count_down_time":
                        widgets.add(new CountDownTimeWidget(object));
                        break;
                    case "count_down_time_center":
                        widgets.add(new CenterCountDownWidget(object));
                        break;
                    case "count_number":
                        widgets.add(new CountNumberWidget(object));
                        break;
                    case "text":
                        widgets.add(new TextWidget(object));
                        break;
                }
            }
        }

        return widgets;
    }

    public long getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }
}
