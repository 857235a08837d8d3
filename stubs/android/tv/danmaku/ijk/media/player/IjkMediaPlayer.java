package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stands in for ijkplayer's IjkMediaPlayer (the ijkplayer library's FFmpeg player, a video
 * device). It decodes nothing: it runs the player's states and clock from the media's length.
 * prepareAsync reads the length and then reports onPrepared, or onError for a file that can't be
 * read, on the main looper. Once started, the position advances with SystemClock.uptimeMillis
 * until pause; at the end the player completes, or starts over when looping. A start after the
 * end plays from the beginning. start and pause while nothing is prepared are ignored.
 *
 * The length is read from the media without decoding:
 * - a local file (a path or a file: uri): an ffconcat playlist ("ffconcat version 1.0") lasts as
 *   long as the files it lists together; an MP4/MOV file as its movie header (moov/mvhd) says; a
 *   WAV file its data size over its byte rate; any other file its byte length at a nominal
 *   128 kbit/s (16 bytes a millisecond).
 * - a network stream (http:, https: ...) is not fetched: its length is unknown, and it plays like
 *   a live stream until it is paused or stopped.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static final int MEDIA_ERROR_IO = -1004;
    private static final int BOX_MOOV = 0x6d6f6f76, BOX_MVHD = 0x6d766864; // "moov", "mvhd"
    private static final int CHUNK_FMT = 0x666d7420, CHUNK_DATA = 0x64617461; // "fmt ", "data"

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_ERROR = 7;
    private static final int STATE_END = 8;

    /**
     * Listeners always run on the main looper in this stub. ijkplayer, like Android's MediaPlayer,
     * runs them on the looper of the thread that created the player, when that thread has one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;
    private Uri uri;
    private boolean looping;
    /** Length in ms, 0 when unknown. */
    private long duration;
    /** Position in ms when last started. */
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    /** Loads no native library: there is none. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /**
     * Does nothing in this stub, unlike ijkplayer, where this is a native method of its library.
     */
    public static void native_profileBegin(String libName) {
    }

    /**
     * Does nothing in this stub, unlike ijkplayer, where this is a native method of its library.
     */
    public static void native_profileEnd() {
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        this.uri = uri;
        state = STATE_INITIALIZED;
    }

    @Override
    public void prepareAsync() {
        if (state != STATE_INITIALIZED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    duration = lengthOf(uri);
                } catch (IOException e) {
                    state = STATE_ERROR;
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IO, 0);
                    }
                    return;
                }
                state = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            position = 0;
            if (looping) {
                startedAt = SystemClock.uptimeMillis();
                handler.postDelayed(this, duration);
                return;
            }
            state = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    @Override
    public void start() {
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            state = STATE_STARTED;
            startedAt = SystemClock.uptimeMillis();
            if (duration > 0) {
                handler.postDelayed(end, duration - position);
            }
        }
    }

    @Override
    public void pause() {
        if (state == STATE_STARTED) {
            handler.removeCallbacks(end);
            position += SystemClock.uptimeMillis() - startedAt;
            state = STATE_PAUSED;
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        uri = null;
        looping = false;
        duration = position = 0;
    }

    @Override
    public void release() {
        reset();
        state = STATE_END;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    private static long lengthOf(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme != null && !"file".equals(scheme)) {
            return 0;
        }
        return lengthOf(new File(uri.getPath()));
    }

    private static long lengthOf(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[20];
            String tag = new String(head, 0, Math.max(in.read(head), 0), "ISO-8859-1");
            if (tag.equals("ffconcat version 1.0")) {
                long sum = 0;
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.startsWith("file ")) {
                        File entry = new File(line.substring(5).trim().replaceAll("^'|'$", ""));
                        sum += lengthOf(entry.isAbsolute() ? entry : new File(file.getParentFile(), entry.getPath()));
                    }
                }
                return sum;
            }
            if (tag.startsWith("ftyp", 4)) {
                return movieLength(in, 0, in.length());
            }
            if (tag.startsWith("RIFF") && tag.startsWith("WAVE", 8)) {
                return waveLength(in);
            }
            return in.length() / 16;
        }
    }

    /** The moov/mvhd duration of the boxes between from and to. */
    private static long movieLength(RandomAccessFile in, long from, long to) throws IOException {
        for (long at = from; at + 8 <= to; ) {
            in.seek(at);
            long size = in.readInt() & 0xffffffffL;
            int type = in.readInt();
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < header) {
                break;
            }
            if (type == BOX_MOOV) {
                return movieLength(in, at + header, at + size);
            }
            if (type == BOX_MVHD) {
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return units * 1000 / timescale;
            }
            at += size;
        }
        throw new IOException("no movie header");
    }

    /** The data chunk's size over the fmt chunk's byte rate. */
    private static long waveLength(RandomAccessFile in) throws IOException {
        long byteRate = 0;
        for (long at = 12; at + 8 <= in.length(); ) {
            in.seek(at);
            int id = in.readInt();
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            if (id == CHUNK_FMT) {
                in.skipBytes(8);
                byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            } else if (id == CHUNK_DATA) {
                return size * 1000 / byteRate;
            }
            at += 8 + size + (size & 1);
        }
        throw new IOException("no wave data");
    }
}
