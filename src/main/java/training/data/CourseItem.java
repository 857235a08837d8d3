/*
 * Builds one course card from JSON. It copies scalar fields, passes the URL fields through
 * UrlUtil.toHttps, formats the duration into text and parses any nested lessons. The is* methods
 * classify the card by its class_type string.
 */
package training.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.lesson.LessonCard;
import app.util2.TimeFormatter;
import app.util2.UrlUtil;

public class CourseItem {
    public int courseId;
    public String coverUrl;
    public String title;
    public String previewUrl;
    public String durationText;
    public String url;
    public String classType;

    public ArrayList<LessonCard> lessons;

    public boolean locked = false;
    /**
     * Stays -1 only when the object is null, because optInt turns a missing lockMode key into 0.
     */
    public int lockMode = -1;
    public boolean isTag() {
        return "tag".equals(classType);
    }

    public boolean isPlan() {
        return "plan".equals(classType);
    }

    public boolean isMore() {
        return "more".equals(classType);
    }

    public boolean isSubject() {
        return "subject".equals(classType);
    }
    public boolean isWebSubject() {
        return "websubject".equals(classType);
    }
    public CourseItem(JSONObject obj) {
        // Set before the null check, so a null object still leaves durationText as an empty
        // string.
        durationText = "";
        if (obj == null)
            return;
        classType = obj.optString("class_type");
        url = UrlUtil.toHttps(obj.optString("url"));
        courseId = obj.optInt("id");
        coverUrl = UrlUtil.toHttps(obj.optString("cover"));
        // Turns each two-character backslash-n sequence in the title into a real line break; a
        // missing title gives an empty string.
        title = obj.optString("class_title", "").replaceAll("\\\\n", "\n");
        previewUrl = UrlUtil.toHttps(obj.optString("preview_url"));
        locked = obj.optBoolean("locked");
        this.lockMode = obj.optInt("lockMode");

        durationText = TimeFormatter.formatDuration(obj.optLong("duration"));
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
