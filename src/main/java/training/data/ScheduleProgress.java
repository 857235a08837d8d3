/*
 * Parses a schedule into groups of lessons from the classification array and records where the
 * first lesson flagged for today sits. After construction, todayGroupIndex and todayLessonIndex
 * point at that lesson. hasUnstartedLesson scans every group for a lesson with status 0.
 */
package training.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleProgress {
    public List<ScheduleGroup> groups = new ArrayList<>();

    public ScheduleProgress(JSONObject obj) {
        // obj must be non-null, since it is dereferenced before any check.
        JSONArray array = obj.optJSONArray("classification");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                groups.add(new ScheduleGroup(array.optJSONObject(i)));
            }

            locateTodayLesson();
        }
    }

    /**
     * Both stay 0 when no lesson is flagged for today, which looks the same as the first lesson of
     * the first group.
     */
    public int todayGroupIndex;
    public int todayLessonIndex;

    /**
     * Stops at the first match, searching groups in order and then lessons within each group. For
     * example, a today lesson at groups[1].lessons[2] sets the indices to 1 and 2.
     */
    private void locateTodayLesson() {
        for (int i = 0; i < groups.size(); i++) {
            ScheduleGroup group = groups.get(i);
            for (int j = 0; j < group.getLessonCount(); j++) {
                Lesson lesson = group.lessons.get(j);
                if (lesson.isToday()) {
                    todayGroupIndex = i;
                    todayLessonIndex = j;
                    return;
                }
            }
        }
    }

    public boolean hasUnstartedLesson() {
        for (int i = 0; i < groups.size(); i++) {
            ScheduleGroup group = groups.get(i);
            for (int j = 0; j < group.getLessonCount(); j++) {
                Lesson lesson = group.lessons.get(j);
                if (lesson.isNotStarted()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class ScheduleGroup {
        public List<Lesson> lessons = new ArrayList<>();

        public ScheduleGroup(JSONObject obj) {
            obj.optString("class_title");
            obj.optString("class_id");
            JSONArray array = obj.optJSONArray("lessons");
            // A group with no lessons array keeps an empty list.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    lessons.add(new Lesson(array.optJSONObject(i)));
                }
            }
        }

        public int getLessonCount() {
            return lessons.size();
        }
    }
}
