/*
 * Decodes a GIF from an InputStream into a GifDrawable resource holding only the first decoded
 * frame plus the raw bytes. decode reads the whole stream into memory, borrows a header parser and
 * a frame decoder from two pools, and passes them to decodeFirstFrame, which parses the header and
 * then decodes one frame through decodeFrame. The pools are static by default, so every decoder
 * built with the public constructor shares them across threads; their synchronized methods guard
 * the queues. Borrowed objects must be released after use, which decode does in a finally block.
 */
package app.gif;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

import app.decoder.ResourceDecoder;
import app.bitmap.BitmapPool;
import app.resource.Resource;
import app.gifdecoder.GifFrameDecoder;
import app.gifdecoder.GifHeader;
import app.gifdecoder.GifHeaderParser;
import app.pool.ObjectPools;

public class GifStreamDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    /**
     * Shared by every instance built through the public constructor, so parsers and decoders are
     * reused across decoders.
     */
    private static final GifFramePool defaultFramePool;
    private static final GifHeaderPool defaultHeaderPool;
    private final Context appContext;
    private final BitmapPool bitmapPool;
    private final GifFramePool framePool;
    /**
     * Built once per decoder from the bitmap pool and handed both to new frame decoders and to
     * each GifDrawable.
     */
    private final GifFrameHelper frameHelper;
    private final GifHeaderPool headerPool;

    static {
        defaultHeaderPool = new GifHeaderPool();
        defaultFramePool = new GifFramePool();
    }

    public GifStreamDecoder(Context context, BitmapPool bitmapPool) {
        this(context, bitmapPool, defaultHeaderPool, defaultFramePool);
    }

    /**
     * Returns null, not an exception, when the header reports no frames, a nonzero status, or the
     * first frame cannot be decoded, so callers must check for null.
     */
    private GifDrawableResource decodeFirstFrame(byte[] data, int width, int height, GifHeaderParser gifHeaderParser, GifFrameDecoder gifFrameDecoder) {
        GifHeader header = gifHeaderParser.parseHeader();
        if (header.getFrameCount() <= 0 || header.getStatus() != 0) {
            return null;
        }
        // Only one frame is decoded here; the drawable receives the full byte array so it can
        // decode the rest itself.
        Bitmap firstFrame = decodeFrame(gifFrameDecoder, header, data);
        if (firstFrame == null) {
            return null;
        }
        Resource<Bitmap> resource = Resource.get();
        return new GifDrawableResource(new GifDrawable(this.appContext, this.frameHelper, this.bitmapPool, resource, width, height, header, data, firstFrame));
    }

    /**
     * The decoder is pointed at the parsed header and bytes, advanced once, and then asked for a
     * frame; this order is kept because the frame comes from the decoder's current position after
     * setData.
     */
    private Bitmap decodeFrame(GifFrameDecoder gifFrameDecoder, GifHeader gifHeader, byte[] data) {
        gifFrameDecoder.setData(gifHeader, data);
        gifFrameDecoder.advance();
        return gifFrameDecoder.getNextFrame();
    }

    /**
     * Copies the stream in 16 KB chunks until read returns -1; an IOException ends the copy and
     * the bytes gathered so far are returned, possibly none.
     */
    private static byte[] readFully(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        try {
            byte[] buffer = new byte[16384];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
        } catch (IOException unused) {
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override // app.decoder.ResourceDecoder
    public GifDrawableResource decode(InputStream inputStream, int width, int height) {
        byte[] data = readFully(inputStream);
        GifHeaderParser headerParser = this.headerPool.obtain(data);
        GifFrameDecoder frameDecoder = this.framePool.obtain(this.frameHelper);
        try {
            return decodeFirstFrame(data, width, height, headerParser, frameDecoder);
        } finally {
            this.headerPool.release(headerParser);
            this.framePool.release(frameDecoder);
        }
    }

    @Override // app.decoder.ResourceDecoder
    public String getId() {
        return "";
    }

    /**
     * Keeps the application context taken from the given context rather than the given context
     * itself; package-private so other pools can be passed in.
     */
    GifStreamDecoder(Context context, BitmapPool bitmapPool, GifHeaderPool gifHeaderPool, GifFramePool gifFramePool) {
        this.appContext = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.framePool = gifFramePool;
        this.frameHelper = new GifFrameHelper(bitmapPool);
        this.headerPool = gifHeaderPool;
    }

    /**
     * Reuses header parsers; obtain hands back a parser already loaded with the given bytes,
     * creating one when the queue is empty.
     */
    static class GifHeaderPool {
        private final Queue<GifHeaderParser> headers = ObjectPools.createQueue(0);

        GifHeaderPool() {
        }

        public synchronized GifHeaderParser obtain(byte[] data) {
            GifHeaderParser parser;
            parser = this.headers.poll();
            if (parser == null) {
                parser = new GifHeaderParser();
            }
            return parser.setData(data);
        }

        /**
         * The parser is cleared before it goes back into the queue, so a later obtain never sees
         * the previous GIF's data.
         */
        public synchronized void release(GifHeaderParser gifHeaderParser) {
            gifHeaderParser.clear();
            this.headers.offer(gifHeaderParser);
        }
    }

    /**
     * Reuses frame decoders; the provider is only used when a new decoder has to be created, so
     * reused ones keep the provider they were built with.
     */
    static class GifFramePool {
        private final Queue<GifFrameDecoder> frames = ObjectPools.createQueue(0);

        GifFramePool() {
        }

        public synchronized GifFrameDecoder obtain(GifFrameDecoder.Provider provider) {
            GifFrameDecoder decoder;
            decoder = this.frames.poll();
            if (decoder == null) {
                decoder = new GifFrameDecoder(provider);
            }
            return decoder;
        }

        public synchronized void release(GifFrameDecoder gifFrameDecoder) {
            gifFrameDecoder.clear();
            this.frames.offer(gifFrameDecoder);
        }
    }
}
