/*
 * Audio items on a step timeline. Each keeps TimedItem's start offset plus a trimmed url, and
 * parseAudios turns a JSON array into a list in array order.
 */
package app.timeline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Audio extends TimedItem {
    protected String url;

    public Audio(JSONObject data) {
        super(data);

        if (data == null) {
            return;
        }

        String name = data.optString("name").trim();
        url = data.optString("url").trim();

    }

    public static List<Audio> parseAudios(JSONArray array) {
        List<Audio> audios = new ArrayList<>();
        if (array != null) {
            for (int i=0; i< array.length(); i++) {
                // A non-object entry gives null here, which still produces an Audio with start 0
                // and a null url, so the list always matches the array length.
                JSONObject object = array.optJSONObject(i);
                Audio audio = new Audio(object);
                audios.add(audio);
            }
        }
        return audios;
    }


    public String getUrl() {
        return url;
    }

    /**
     * TimedItem receives null, so an item built this way starts at offset 0 and keeps only the
     * given url.
     */
    public Audio(String name, String url) {
        super(null);
        this.url = url;
    }
}
