/*
 * Plays one dub clip for each play call, once and without looping, and only from a locally cached
 * file for the clip's URL. play stores the Audio, runs onPrepare to load and asynchronously
 * prepare that file, then calls finish on the Audio. The prepared listener starts playback.
 */
package media.player;

import android.content.Context;
import android.net.Uri;

import com.seldetec.up.FileUtils;

import app.timeline.Audio;

import java.io.File;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DubAudioPlayer extends AudioPlayer {

    private Audio source;

    public static DubAudioPlayer create(Context context) {
        return new DubAudioPlayer(context);
    }

    public DubAudioPlayer(Context context) {
        super(context);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // source must already be set by play, because this reads its URL.
        File file = FileUtils.getCacheFile(context, source.getUrl());
        // With no cached file nothing is loaded, and the player keeps whatever data source it had.
        if (file != null && file.exists()) {
            Uri playUri = Uri.parse(file.getAbsolutePath());
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new IjkMediaPlayer();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, playUri);
            } catch (Exception e) {
                // On any failure, releases the player and retries once with a fresh one. A second
                // IOException is printed and nothing is prepared.
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new IjkMediaPlayer();
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(context, playUri);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return;
                }
            }
            // Unlike the background player, each clip plays only once.
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.prepareAsync();
        }
    }

    public void reset() {
        // Resets the player's state but keeps the instance, and leaves the playing flag untouched.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void play(Audio source) {
        // Stored first because onPrepare reads it.
        this.source = source;
        onPrepare();
        // The audio is marked played as soon as preparation is requested, before any sound
        // starts, and also when no cached file was found.
        source.finish();
    }

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mp.start();
        }
    };
}
