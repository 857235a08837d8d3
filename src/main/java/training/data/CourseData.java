/*
 * Parses a course response object into four lists: lesson groups from "classification", and course
 * items from "subjects", "plan" and "tags". Each array is read in order, with one list element per
 * entry. A missing or empty array leaves its list empty. getSubjectCount reports how many subjects
 * were parsed.
 */
package training.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseData {
    public List<CourseItem> subjects = new ArrayList<>();
    public List<CourseItem> plan = new ArrayList<>();
    public List<CourseItem> tags = new ArrayList<>();

    public ArrayList<LessonGroup> classifications;

    public CourseData(JSONObject obj) {
        // On null input the three item lists stay empty, but classifications stays null.
        if (obj == null)
            return;

        if (classifications != null) {
            classifications.clear();
        } else {
            classifications = new ArrayList<>();
        }
        JSONArray classifyArr = obj.optJSONArray("classification");
        if (classifyArr != null && classifyArr.length() > 0) {
            for (int i = 0; i < classifyArr.length(); i++) {
                // A non-object entry reaches LessonGroup as null and still adds a group with
                // default fields.
                LessonGroup group = new LessonGroup(classifyArr.optJSONObject(i));
                classifications.add(group);
            }
        }

        subjects.clear();
        JSONArray subjectsArr = obj.optJSONArray("subjects");
        if (subjectsArr != null && subjectsArr.length() > 0) {
            for (int i = 0; i < subjectsArr.length(); i++) {
                CourseItem subject = new CourseItem(subjectsArr.optJSONObject(i));
                subjects.add(subject);
            }
        }

        plan.clear();
        JSONArray planArr = obj.optJSONArray("plan");
        if (planArr != null && planArr.length() > 0) {
            for (int i = 0; i < planArr.length(); i++) {
                CourseItem subject = new CourseItem(planArr.optJSONObject(i));
                plan.add(subject);
            }
        }

        tags.clear();
        JSONArray tagsArr = obj.optJSONArray("tags");
        if (tagsArr != null && tagsArr.length() > 0) {
            for (int i = 0; i < tagsArr.length(); i++) {
                CourseItem subject = new CourseItem(tagsArr.optJSONObject(i));
                tags.add(subject);
            }
        }
    }

    public int getSubjectCount() {
        // Returns 0 for an empty list; for example, three parsed subjects give 3.
        return subjects == null || subjects.isEmpty() ? 0 : subjects.size();
    }
}
