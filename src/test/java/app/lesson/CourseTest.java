/*
 * Checks how Course splits its JSON elements into video and audio cues and how it places them in
 * time.
 */
package app.lesson;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Test
    public void eachVideoRepeatStartsOneClipAfterTheLast() throws Exception {
        Course action = new Course(new JSONObject("{\"id\":2,\"duration\":6000,\"elements\":["
                + "{\"type\":\"video\",\"url\":\"v.mp4\",\"clip_duration\":2000,\"repeat_count\":3},"
                + "{\"type\":\"audio\",\"url\":\"a.wav\",\"start_offset\":1500}]}"), 1);
        // With timeOffset 10000, clip_duration 2000 and repeat_count 3, the video cues start at
        // 10000, 12000 and 14000. The audio cue keeps its own start_offset of 1500 and is not
        // shifted by timeOffset.
        action.timeOffset = 10000;
        List<ActionAudioCue> videos = action.getVideoElements();
        assertEquals(3, videos.size());
        assertEquals(10000, videos.get(0).startOffset);
        assertEquals(12000, videos.get(1).startOffset);
        assertEquals(14000, videos.get(2).startOffset);
        assertEquals(10000, action.getFirstVideo().startOffset);
        assertEquals(1500, action.getAudioElements().get(0).startOffset);
    }
}
