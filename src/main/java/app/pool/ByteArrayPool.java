/*
 * A process-wide pool of 65536-byte buffers. acquire takes a queued buffer or allocates a new one.
 * release keeps a buffer only when it has that exact size and fewer than 32 are already held.
 */
package app.pool;

import android.util.Log;

import com.bumptech.glide.util.Util;

import java.util.Queue;

public final class ByteArrayPool {
    private static final String TAG = "ByteArrayPool";
    private static final ByteArrayPool instance = new ByteArrayPool();
    private final Queue<byte[]> bytePool = Util.createQueue(0);

    private ByteArrayPool() {
    }

    public static ByteArrayPool getInstance() {
        return instance;
    }

    public byte[] acquire() {
        byte[] buffer;
        // The lock covers only the queue access, so allocation happens outside it.
        synchronized (this.bytePool) {
            buffer = this.bytePool.poll();
        }
        if (buffer != null) {
            return buffer;
        }
        byte[] newBuffer = new byte[65536];
        Log.isLoggable(TAG, Log.DEBUG);
        return newBuffer;
    }

    public boolean release(byte[] buffer) {
        boolean offered = false;
        // Rejecting other sizes keeps every pooled buffer the same length.
        if (buffer.length != 65536) {
            return false;
        }
        synchronized (this.bytePool) {
            if (this.bytePool.size() < 32) {
                offered = true;
                this.bytePool.offer(buffer);
            }
        }
        return offered;
    }
}
