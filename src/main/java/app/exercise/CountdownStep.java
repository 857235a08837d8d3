/*
 * Builds a countdown step from JSON. MediaStep reads the audios first, and then this class trims
 * the title and subtitle and reads the integer count_down.
 */
package app.exercise;

import org.json.JSONObject;

public class CountdownStep extends MediaStep{

    protected String title;
    protected String subTitle;
    protected int countDown;

    public CountdownStep(JSONObject data) {
        super(data);

        // With null data, title and subTitle stay null and countDown stays 0, and the parent
        // constructors have also returned early.
        if (data == null) {
            return;
        }

        title = data.optString("title").trim();
        subTitle = data.optString("sub_title").trim();
        countDown = data.optInt("count_down");

    }

    public int getCountDown() {
        return countDown;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
