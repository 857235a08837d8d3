/*
 * Round-trips a LessonRelation built from JSON through a Parcel and checks that lock_mode, locked
 * and name survive.
 */
package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonRelationTest {

    @Test
    public void parcelKeepsLockModeAndLocked() throws Exception {
        LessonRelation relation = new LessonRelation(new JSONObject(
                "{\"id\":3,\"lesson_id\":\"L3\",\"lock_mode\":2,\"locked\":true,\"name\":\"Hip\"}"));
        Parcel parcel = Parcel.obtain();
        relation.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 so that CREATOR reads from the start of what
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        LessonRelation copy = LessonRelation.CREATOR.createFromParcel(parcel);
        assertEquals(2, copy.lockMode);
        assertTrue(copy.locked);
        assertEquals("Hip", copy.name);
    }
}
