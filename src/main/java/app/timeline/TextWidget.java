/*
 * A widget whose "tips" array becomes a list of trimmed strings, one per element in order.
 */
package app.timeline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextWidget extends Widget {

    protected List<String> tips = new ArrayList<>();

    public TextWidget(JSONObject data) {
        super(data);

        if(data == null) {
            return;
        }

        JSONArray array = data.optJSONArray("tips");
        if (array != null) {
            for (int i=0; i< array.length(); i++) {
                // optString converts each element to text, so every array slot adds exactly one
                // entry.
                tips.add(array.optString(i).trim());
            }
        }

    }

    public List<String> getTips() {
        return tips;
    }
}
