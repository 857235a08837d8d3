/*
 * Checks that YogaMediaSource expands a lesson's actions into video and audio cues, each with a
 * start offset on the whole lesson's timeline.
 */
package com.google.exoplayer2;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.lesson.ActionAudioCue;
import app.lesson.Lesson2;

@RunWith(RobolectricTestRunner.class)
public class YogaMediaSourceTest {

    @Test
    public void eachCueIsListedOncePerRepeatAtItsTimeInTheLesson() throws Exception {
        // Action one lasts 8000 ms and repeats its 4000 ms clip twice, giving offsets 0 and 4000;
        // action two starts at 8000. The audio cues land at 1000 and 8000 + 2000 = 10000.
        YogaMediaSource source = new YogaMediaSource(new Lesson2(new JSONObject("{\"lesson\":{\"actions\":["
                + "{\"duration\":8000,\"elements\":[{\"type\":\"video\",\"url\":\"a.mp4\",\"clip_duration\":4000,\"repeat_count\":2},"
                + "{\"type\":\"audio\",\"url\":\"a.wav\",\"start_offset\":1000}]},"
                + "{\"duration\":5000,\"elements\":[{\"type\":\"video\",\"url\":\"b.mp4\",\"clip_duration\":5000},"
                + "{\"type\":\"audio\",\"url\":\"b.wav\",\"start_offset\":2000}]}]}}")));
        List<ActionAudioCue> videos = source.getVideoElements();
        assertEquals(3, source.getVideoSize());
        assertEquals(3, videos.size());
        assertEquals(0, videos.get(0).startOffset);
        assertEquals(4000, videos.get(1).startOffset);
        assertEquals(8000, videos.get(2).startOffset);
        List<ActionAudioCue> audios = source.getAudioElements();
        assertEquals(1000, audios.get(0).startOffset);
        assertEquals(10000, audios.get(1).startOffset);
    }
}
