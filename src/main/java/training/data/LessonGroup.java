/*
 * Parses one lesson group: its id, its title and the LessonCard list built from its lessons array.
 */
package training.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.lesson.LessonCard;

public class LessonGroup {
    public int classId;
    public String title;

    public ArrayList<LessonCard> lessons;

    public LessonGroup(JSONObject obj) {
        // With null input, lessons stays null; otherwise it is at least an empty list.
        if (null == obj)
            return;

        classId = obj.optInt("class_id");
        title = obj.optString("class_title");
        lessons = new ArrayList<>();
        JSONArray arr = obj.optJSONArray("lessons");
        if (null == arr || arr.length() <= 0)
            return;
        for (int i = 0; i < arr.length(); i++) {
            LessonCard lesson = new LessonCard(arr.optJSONObject(i));
            lessons.add(lesson);
        }
    }
}
