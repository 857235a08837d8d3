/*
 * Tests of Lesson built from JSON. One looks up a step when the JSON has no steps, and the other
 * does a Parcel round trip followed by getValmeVio.
 */
package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.seldetec.common.db.model.ValmeVioModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Test
    public void aLessonWithoutStepsFindsNoStep() throws Exception {
        // The JSON holds only lesson_id, so findStep must return null rather than throw.
        assertNull(new Lesson(new JSONObject("{\"lesson_id\":\"9\"}")).findStep("cat_cow"));
    }

    @Test
    public void aParcelledLessonKeepsItsHistoryRecord() throws Exception {
        Lesson lesson = new Lesson(new JSONObject("{\"lesson_id\":\"9\",\"lesson_name\":\"Hip\","
                + "\"image\":\"https://cdn.example/hip.png\",\"calorie\":\"20\",\"duration\":\"600\"}"));
        Parcel parcel = Parcel.obtain();
        lesson.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The record that getValmeVio(0, 100) builds from the parcelled copy must carry the image,
        // calorie and duration as pic, calorie and duration.
        ValmeVioModel model = Lesson.CREATOR.createFromParcel(parcel).getValmeVio(0, 100);
        assertEquals("https://cdn.example/hip.png", model.pic);
        assertEquals("20", model.calorie);
        assertEquals("600", model.duration);
    }
}
