/*
 * A timed video item that keeps a trimmed url, and null data leaves the url null with start 0.
 */
package app.timeline;

import org.json.JSONObject;

public class VideoInfo extends TimedItem {
    protected String url;

    public VideoInfo(JSONObject data) {
        super(data);

        if(data == null) {
            return;
        }

        url = data.optString("url").trim();
    }

    public String getUrl() {
        return url;
    }
}
