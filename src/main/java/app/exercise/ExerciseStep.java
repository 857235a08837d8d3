/*
 * Builds an exercise step on top of MediaStep. It reads a trimmed name, a calorie count, a video
 * descriptor, a typed widget list and an action id. resetAll clears the finished flag on the
 * audios through the parent and then on every widget, so both timelines start fresh.
 */
package app.exercise;

import app.timeline.TimedItem;
import app.timeline.VideoInfo;
import app.timeline.Widget;

import java.util.List;

import org.json.JSONObject;

public class ExerciseStep extends MediaStep {

    protected String name;
    protected int calorie;
    protected VideoInfo video;
    protected List<Widget> widgets;
    protected String teActionId;

    public ExerciseStep(JSONObject data) {
        super(data);

        if (data == null) {
            return;
        }

        name = data.optString("name").trim();
        calorie = data.optInt("calorie");
        // A VideoInfo is created even when "video" is absent. The null object then gives a start
        // of 0 and a null url.
        video = new VideoInfo(data.optJSONObject("video"));
        // Widgets whose type parseWidgets does not recognise are dropped, so this list can be
        // shorter than the JSON array.
        widgets = Widget.parseWidgets(data.optJSONArray("widgets"));
        // Unlike name, this value is not trimmed.
        teActionId = data.optString("te_action_id");
    }

    @Override
    public void resetAll(){
        super.resetAll();
        TimedItem.resetAll(widgets);
    }

    public int getCalorie() {
        return calorie;
    }

    public String getName() {
        return name;
    }

    public String getTeActionId() {
        return teActionId;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }
}
