/*
 * Runs the dub and background-music players on silent WAV clips written where
 * FileUtils.getCacheFile keeps a url's download, so each url is played from the cache. How long a
 * clip plays is timed on the main looper's clock, which idleFor moves.
 */
package media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.seldetec.up.FileUtils;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.timeline.Audio;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Caches a silent 8 kHz WAV of the url lasting millis. */
    private void cacheWave(String url, int millis) throws Exception {
        // At 8000 one-byte mono samples a second, each millisecond is 8 bytes. A 1500 ms clip is
        // therefore 12000 zero bytes, and the frame count equals the byte count.
        AudioInputStream silence = new AudioInputStream(new ByteArrayInputStream(new byte[millis * 8]),
                new AudioFormat(8000, 8, 1, false, false), millis * 8);
        AudioSystem.write(silence, AudioFileFormat.Type.WAVE, FileUtils.getCacheFile(context, url));
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void voiceCuePlaysItsCachedClipOnceAndIsMarkedPlayed() throws Exception {
        String url = "http://127.0.0.1/media/cue.wav";
        cacheWave(url, 1500);
        Audio cue = new Audio("cue", url);
        DubAudioPlayer player = new DubAudioPlayer(context);
        player.play(cue);
        // finished: the step player does not play it again on its next tick.
        assertEquals(1, cue.getState(0));
        // Idling with no delay runs the posted preparation, after which the clip is playing.
        idleFor(0);
        assertTrue(player.mediaPlayer.isPlaying());
        idleFor(1500);
        // After the clip's full 1500 ms it has stopped and has not started over, so it plays once.
        assertFalse(player.mediaPlayer.isPlaying());
    }

    @Test
    public void newMusicReplacesTheOldTrack() throws Exception {
        cacheWave("http://127.0.0.1/media/a.wav", 60000);
        cacheWave("http://127.0.0.1/media/b.wav", 60000);
        BgmAudioPlayer player = new BgmAudioPlayer(context);
        player.setSource("http://127.0.0.1/media/a.wav");
        // The first track is prepared and started before the second source is set.
        idleFor(0);
        IMediaPlayer first = player.mediaPlayer;
        assertTrue(first.isPlaying());
        player.setSource("http://127.0.0.1/media/b.wav");
        idleFor(0);
        assertTrue(player.mediaPlayer.isPlaying());
        // Only one track plays: the old player took the new track or stopped.
        assertTrue(first == player.mediaPlayer || !first.isPlaying());
        // The music loops past its end.
        idleFor(120000);
        // Idling 120000 ms is twice the 60000 ms track, so if it still plays, it has started over
        // at least once.
        assertTrue(player.mediaPlayer.isPlaying());
    }
}
