package fileloader;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A decoder that delegates to a decoder for {@link InputStream}s by opening an InputStream for a
 * given {@link File}.
 *
 * @param <T> The type of the decoded resource.
 */
public class StreamFileDecoder<T> implements ResourceDecoder<File, T> {

    /**
     * Shared default; the package-private constructor lets a different opener be supplied.
     */
    private static final FileStreamOpener defaultOpener = new FileStreamOpener();
    private ResourceDecoder<InputStream, T> streamDecoder;

    static class FileStreamOpener {
        public InputStream openStream(File file) throws FileNotFoundException {
            return new FileInputStream(file);
        }
    }

    private final FileStreamOpener opener;

    public StreamFileDecoder(ResourceDecoder<InputStream, T> streamDecoder) {
        this(streamDecoder, defaultOpener);
    }

    /**
     * @param streamDecoder decoder for the stream to be decoded.
     * @param opener        wrapper for file stream creation
     */
    StreamFileDecoder(ResourceDecoder<InputStream, T> streamDecoder, FileStreamOpener opener) {
        this.streamDecoder = streamDecoder;
        this.opener = opener;
    }

    /**
     * The opened stream is closed once decoding completes.
     */
    @Override
    public Resource<T> decode(File source, int width, int height) throws IOException {
        // Stays null until opened, so the finally block skips close when openStream throws.
        InputStream inputStream = null;
        try {
            inputStream = opener.openStream(source);
            return streamDecoder.decode(inputStream, width, height);
        } finally {
            if (inputStream != null) {
                try {
                    // A close failure is swallowed so it never replaces the decoded result or an
                    // exception already thrown.
                    inputStream.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
    }

    @Override
    public String getId() {
        return "";
    }
}
