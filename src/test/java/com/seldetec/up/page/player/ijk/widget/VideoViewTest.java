/*
 * Robolectric tests of VideoView playback timing, completion and errors under the main looper's
 * clock. videoView builds a view whose prepared, completed and error callbacks append to one
 * events list that each test then compares as text. writeMp4 writes a minimal MP4 that carries
 * only a duration in its movie header, which is enough for the player to time playback. One test
 * plays a concatenated playlist of one clip repeated three times and checks that time spent paused
 * does not count. The other checks that a looping video never completes and that a playlist whose
 * clip was never written ends in an error.
 */
package com.seldetec.up.page.player.ijk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.seldetec.up.FileUtils;
import com.seldetec.up.utils.ConcatPlaylist;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lesson.Course;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

    private static final String CLIP = "http://127.0.0.1/media/clip.mp4";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private VideoView videoView() {
        VideoView view = new VideoView(context, null);
        view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                events.add("prepared");
            }
        });
        view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                events.add("completed");
            }
        });
        view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                events.add("error");
                // Returning false leaves the error to the view's default handling.
                return false;
            }
        });
        return view;
    }

    private Course action() throws Exception {
        // Worked: a 2000 ms clip repeated 3 times fills the action's 6000 ms duration.
        return new Course(new JSONObject("{\"id\":7,\"duration\":6000,\"elements\":["
                + "{\"type\":\"video\",\"url\":\"" + CLIP + "\",\"clip_duration\":2000,\"repeat_count\":3}]}"), 0);
    }

    /** An MP4 file whose movie header says it lasts millis. */
    private static void writeMp4(File file, int millis) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // ftyp box of 16 bytes: size, type, brand and a zero minor version.
            out.writeInt(16);
            out.writeBytes("ftypisom");
            out.writeInt(0);
            // moov box: its 8-byte header plus the 108-byte mvhd inside it.
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            // mvhd adds up to 108 bytes: seven 4-byte fields, including version and flags, two
            // zero times, timescale 1000 and duration, plus 80 zero bytes; a timescale of 1000
            // makes the duration count milliseconds.
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt(millis);
            out.write(new byte[80]);
        }
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void actionPlaylistPlaysEveryRepeatToTheEndKeepingTimeWhilePaused() throws Exception {
        // Writes the clip into the cache file the playlist points at.
        writeMp4(FileUtils.getCacheFile(context, CLIP), 2000);
        VideoView view = videoView();
        // As the player screens do: start() in onStart, the action's playlist later.
        view.start();
        view.setVideoURI(ConcatPlaylist.getPlaylistUri(context, action()));
        // Idling with zero time runs the preparation, after which playback has begun.
        idleFor(0);
        assertTrue(view.isPlaying());

        idleFor(1000);
        view.pause();
        idleFor(60000);
        assertFalse(view.isPlaying());
        view.start();
        // Worked: 1000 ms before the pause plus 4999 ms makes 5999 of 6000, so it has not
        // completed, and the 60 s paused did not count.
        idleFor(4999);
        assertEquals("[prepared]", events.toString());
        idleFor(1);
        // A single prepared and a single completed across three repeats: the playlist plays as one
        // stream.
        assertEquals("[prepared, completed]", events.toString());
        assertFalse(view.isPlaying());
    }

    @Test
    public void loopingVideoNeverCompletesAndMissingClipFails() throws Exception {
        File video = new File(context.getCacheDir(), "loop.mp4");
        writeMp4(video, 2000);
        VideoView looping = videoView();
        // Replaces the recording listener, so prepared is not logged and events stays empty.
        looping.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // As the home does: no start(), the prepared video starts by itself.
        looping.setVideoPath(video.getAbsolutePath());
        // Ten seconds cover five clip lengths, yet looping never completes.
        idleFor(10000);
        assertTrue(looping.isPlaying());
        assertEquals("[]", events.toString());

        VideoView missing = videoView();
        // No clip file is written in this test, so playing the playlist ends in an error.
        missing.setVideoURI(ConcatPlaylist.getPlaylistUri(context, action()));
        missing.start();
        idleFor(10000);
        assertEquals("[error]", events.toString());
        assertFalse(missing.isPlaying());
    }
}
