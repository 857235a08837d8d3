package fileloader;

import a0.e_2;
import a0.f_2;

import c0.l_2;

import h0.o_2;

import java.io.File;
import java.io.InputStream;

/**
 * A load provider for {@link File} resources whose source data is an {@link InputStream};
 * decoding a File from a stream is not supported.
 */

public class FileLoadProvider implements t0.b_2<InputStream, File> {
    /**
     * One shared instance serves every provider.
     */
    private static final UnsupportedStreamDecoder defaultStreamDecoder = new UnsupportedStreamDecoder();

    private final e_2<File, File> fileModelLoader = new FileModelLoaderFactory();
    private final a0.b_2<InputStream> streamEncoder = new o_2();

    @Override
    public e_2<File, File> a() {
        // Returns the same instance on every call.
        return fileModelLoader;
    }

    @Override
    public e_2<InputStream, File> f() {
        return defaultStreamDecoder;
    }

    @Override
    public a0.b_2<InputStream> b() {
        return streamEncoder;
    }

    @Override
    public f_2<File> e() {
        return k0.b_2.c();
    }

    private static class UnsupportedStreamDecoder implements e_2<InputStream, File> {

        @Override
        public l_2<File> a(InputStream source, int width, int height) {
            // Always throws an Error rather than an Exception, so handlers that catch Exception do
            // not stop it.
            throw new Error("You cannot decode a File from an InputStream by default, try either #diskCacheStratey(DiskCacheStrategy.SOURCE)"
                    + " to avoid this call or #decoder(ResourceDecoder) to replace this Decoder");
        }

        @Override
        public String getId() {
            return "";
        }
    }
}
