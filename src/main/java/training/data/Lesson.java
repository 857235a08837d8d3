/*
 * Adds a lesson's progress status and a today flag to LessonCard, read from lesson_status and
 * lesson_today.
 */
package training.data;

import org.json.JSONObject;

import app.lesson.LessonCard;

public class Lesson extends LessonCard {

    public int status;
    public int todayFlag;

    public Lesson() {}

    /**
     * Status 0 means not started, 1 in progress and 2 completed; a missing key also reads as 0.
     */
    public boolean isNotStarted() {
        return status == 0;
    }

    public boolean isInProgress() {
        return status == 1;
    }

    public boolean isCompleted() {
        return status == 2;
    }

    public boolean isToday() {
        return todayFlag == 1;
    }

    public Lesson(JSONObject obj) {
        super(obj);
        if (obj != null) {
            todayFlag = obj.optInt("lesson_today");
            status = obj.optInt("lesson_status");
        }
    }
}
