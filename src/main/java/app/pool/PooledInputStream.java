/*
 * Wraps another stream so that read and skip never throw. They record the IOException for
 * getException and report end of stream or zero bytes instead. Instances are reused through a
 * static queue. A caller obtains one, reads, checks getException, closes and then recycles.
 * recycle does not close the wrapped stream.
 */
package app.pool;

import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.util.Util;

import java.util.Queue;

public class PooledInputStream extends InputStream {
    /**
     * Shared across threads, so every access goes through a lock on the queue itself.
     */
    private static final Queue<PooledInputStream> POOL = Util.createQueue(0);
    private IOException exception;
    private InputStream wrapped;

    PooledInputStream() {
    }

    public static PooledInputStream obtain(InputStream inputStream) {
        PooledInputStream recycled;
        synchronized (POOL) {
            recycled = POOL.poll();
        }
        // A recycled instance has already had its exception and wrapped stream cleared by recycle.
        PooledInputStream pooledInputStream = recycled != null ? recycled : new PooledInputStream();
        pooledInputStream.init(inputStream);
        return pooledInputStream;
    }

    public IOException getException() {
        return this.exception;
    }

    @Override
    public int available() throws IOException {
        return this.wrapped.available();
    }

    public void recycle() {
        // Clearing the exception keeps the next owner from seeing an earlier failure. After this
        // the wrapped stream is null, so this instance must not be used until obtain hands it out
        // again.
        this.exception = null;
        this.wrapped = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public void close() throws IOException {
        this.wrapped.close();
    }

    void init(InputStream inputStream) {
        this.wrapped = inputStream;
    }

    @Override
    public void mark(int readLimit) {
        this.wrapped.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    @Override
    public int read(byte[] buffer) {
        try {
            return this.wrapped.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            // Returning -1 makes a failure look like end of stream, so callers must check
            // getException to tell the two apart.
            return -1;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        this.wrapped.reset();
    }

    @Override
    public long skip(long byteCount) {
        try {
            return this.wrapped.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            // A failed skip reports that no bytes were skipped.
            return 0L;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
            return this.wrapped.read(buffer, offset, length);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    @Override
    public int read() {
        try {
            return this.wrapped.read();
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }
}
