/*
 * Plays a looping background track from a URL, preferring a locally cached copy of that URL when
 * one exists. setSource picks the source and calls onPrepare, which loads it into the player and
 * prepares it asynchronously. The prepared listener then starts playback. stop releases the
 * player, and a later setSource builds a new one.
 */
package media.player;

import android.content.Context;
import android.net.Uri;

import com.seldetec.up.FileUtils;

import java.io.File;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BgmAudioPlayer extends AudioPlayer {

    private Uri uri;

    public static BgmAudioPlayer create(Context context) {
        return new BgmAudioPlayer(context);
    }

    public BgmAudioPlayer(Context context) {
        super(context);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        try {
            // Needed after stop or release, which leave the field null.
            if (mediaPlayer == null) {
                mediaPlayer = new IjkMediaPlayer();
            }
            // On any failure, releases the player and retries once with a fresh one. A second
            // IOException is printed and nothing is prepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(context, uri);
            } catch (IOException e1) {
                e1.printStackTrace();
                playing = false;
                return;
            }
        }
        // Reached only when the first setDataSource or the retried one succeeded.
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(preparedListener);
        // Returns at once, and playback starts later in preparedListener.
        mediaPlayer.prepareAsync();
    }

    public void stop() {
        // Same as release: the player is freed and the flag is cleared.
        release();
    }

    public void setSource(String url) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        File file = FileUtils.getCacheFile(context, url);
        // Example: if the cache holds a file for the URL, that file's absolute path is parsed as
        // the Uri; otherwise the URL string itself is parsed.
        if (file != null && file.exists()) {
            uri = Uri.parse(file.getAbsolutePath());
        } else {
            uri = Uri.parse(url);
        }
        onPrepare();
    }

    /**
     * Starts the player that has just finished preparing.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mp.start();
        }
    };
}
