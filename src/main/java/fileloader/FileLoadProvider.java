/*
 * Supplies the decoders and encoders for a load whose source data is an InputStream and whose
 * result is a File. The raw stream is written to cache by a stream encoder, and cached data is
 * read back by wrapping the cached File as it is. The File result goes through the shared
 * NullEncoder. Decoding a File straight from a stream is refused by an inner decoder that throws.
 */
package fileloader;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.provider.DataLoadProvider;

import resource.NullEncoder;

import java.io.File;
import java.io.InputStream;

/**
 * A load provider for {@link File} resources whose source data is an {@link InputStream};
 * decoding a File from a stream is not supported.
 */

public class FileLoadProvider implements DataLoadProvider<InputStream, File> {
    /**
     * Held in a static field and shared by every provider, since it keeps no state.
     */
    private static final UnsupportedStreamDecoder defaultStreamDecoder = new UnsupportedStreamDecoder();

    private final ResourceDecoder<File, File> cacheDecoder = new FileDecoder();
    private final Encoder<InputStream> streamEncoder = new StreamEncoder();

    @Override
    public ResourceDecoder<File, File> getCacheDecoder() {
        return cacheDecoder;
    }

    @Override
    public ResourceDecoder<InputStream, File> getSourceDecoder() {
        return defaultStreamDecoder;
    }

    @Override
    public Encoder<InputStream> getSourceEncoder() {
        return streamEncoder;
    }

    @Override
    public ResourceEncoder<File> getEncoder() {
        return NullEncoder.getInstance();
    }

    /**
     * Its decode always throws java.lang.Error, so handlers that catch only Exception will not
     * catch it; the message names the two ways around this call.
     */
    private static class UnsupportedStreamDecoder implements ResourceDecoder<InputStream, File> {

        @Override
        public Resource<File> decode(InputStream source, int width, int height) {
            throw new Error("You cannot decode a File from an InputStream by default, try either #diskCacheStratey(DiskCacheStrategy.SOURCE)"
                    + " to avoid this call or #decoder(ResourceDecoder) to replace this Decoder");
        }

        @Override
        public String getId() {
            return "";
        }
    }
}
