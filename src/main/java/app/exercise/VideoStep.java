/*
 * A media step that also keeps a trimmed image string from JSON.
 */
package app.exercise;

import org.json.JSONObject;

public class VideoStep extends MediaStep {

    protected String image;

    public VideoStep(JSONObject data) {
        super(data);

        if (data == null) {
            return;
        }

        image = data.optString("image").trim();
    }

    public String getImage() {
        return image;
    }
}
