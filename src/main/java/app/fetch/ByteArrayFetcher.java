package app.fetch;

import com.bumptech.glide.Priority;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A simple fetcher for serving data from a byte[] by wrapping it in a {@link
 * java.io.ByteArrayInputStream}
 */
public class ByteArrayFetcher
        implements DataFetcher<InputStream> {
    private final byte[] bytes;
    private final String sourceId;

    public ByteArrayFetcher(byte[] bytes, String sourceId) {
        this.bytes = bytes;
        this.sourceId = sourceId;
    }


    @Override
    public InputStream load(Priority priority) {
        // Each call wraps the same array in a fresh stream, so every load starts at byte 0 and
        // nothing needs closing.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    @Override
    public void cancel() {
        // Do nothing
    }

    @Override
    public String getId() {
        // The id comes from the caller, not from the bytes. Two fetchers with equal sourceId
        // report the same id even if their bytes differ.
        return sourceId;
    }

}
