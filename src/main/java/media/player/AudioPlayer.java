/*
 * Base for players that wrap one IjkMediaPlayer, created at construction, and keep a playing flag
 * beside it. Subclasses set a source in onPrepare, which must call this class's version so the
 * flag is set. After release drops the player, start and pause only update the flag.
 */
package media.player;

import android.content.Context;

import androidx.annotation.CallSuper;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public abstract class AudioPlayer {

    protected IMediaPlayer mediaPlayer;
    protected WeakReference<Context> contextRef;
    protected boolean playing;

    public AudioPlayer(Context context) {
        // The context is held weakly so the player does not keep it alive, and subclasses stop
        // preparing once it has been cleared.
        contextRef = new WeakReference<>(context);
        mediaPlayer = new IjkMediaPlayer();
    }

    public void release() {
        if (mediaPlayer != null) {
            // The field is null after release, so a repeated call only clears the flag.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        playing = false;
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        playing = true;
    }

    @CallSuper
    protected void onPrepare() {
        playing = true;
    }
}
