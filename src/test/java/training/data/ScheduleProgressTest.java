/*
 * Parses a schedule whose first group has no "lessons" key. It checks that this group still counts
 * and that the today indices point at the lesson marked lesson_today in the second group.
 */
package training.data;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleProgressTest {

    @Test
    public void aGroupWithoutLessonsStillParses() throws Exception {
        ScheduleProgress progress = new ScheduleProgress(new JSONObject("{\"classification\":["
                + "{\"class_title\":\"Coming soon\"},"
                + "{\"class_title\":\"Week 1\",\"lessons\":[{\"lesson_status\":2},{\"lesson_today\":1}]}]}"));
        assertEquals(2, progress.groups.size());
        // Both indices are 1: group 1 is "Week 1", and its lesson at index 1 carries lesson_today
        // 1.
        assertEquals(1, progress.todayGroupIndex);
        assertEquals(1, progress.todayLessonIndex);
    }
}
