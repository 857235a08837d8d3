/*
 * Holds at most one IjkMediaPlayer and exposes start, pause and release over it. setVideoURI drops
 * the current player, builds a new one wired to private listeners and prepares it asynchronously.
 * Those listeners set the prepared flag and forward to the caller's listeners. start, pause and
 * isPlaying touch the player only once it is prepared; earlier calls only record the wish.
 */
package com.seldetec.up.page.player.ijk.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one video through an ijkplayer IMediaPlayer; each new uri gets a new player. Like
 * ijkplayer, a prepared video starts by itself, unless pause() was called last.
 */
public class VideoView extends FrameLayout {

    private IMediaPlayer mediaPlayer;
    /**
     * This is true only between onPrepared and the next release or error. It guards every direct
     * call on mediaPlayer except the one in release.
     */
    private boolean prepared;
    /**
     * Holds the last start or pause call; release does not reset it, so a pause carries over to
     * the next uri.
     */
    private boolean paused;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        // Releasing first also clears prepared, so a null uri leaves no player, and start, pause
        // and isPlaying do nothing.
        release();
        if (uri == null) {
            return;
        }
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A failing data source goes through the same error path as a playback error, with
            // what 1 and extra 0, and nothing is prepared.
            errorListener.onError(mediaPlayer, 1, 0);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void start() {
        paused = false;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        paused = true;
        if (prepared) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Stops and drops the video.
     */
    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // The caller's listener runs before this check, so calling pause() inside it keeps the
            // video stopped.
            if (!paused) {
                mp.start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            prepared = false;
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            // Returns true whether or not a caller listener is set, ignoring that listener's
            // return value.
            return true;
        }
    };
}
