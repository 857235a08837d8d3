package image.loader;

import android.content.Context;

import h0.l_2;
import h0.m_2;

import java.io.InputStream;

/**
 * Passes the byte array straight to the fetcher, together with cacheKey.
 */
public class ByteArrayLoader implements StreamModelLoader<byte[]> {

    private final String cacheKey;

    public ByteArrayLoader() {
        // The factory always uses this no-argument form.
        this("");
    }

    @Deprecated
    public ByteArrayLoader(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public b0.c_2<InputStream> a(byte[] model, int width, int height) {
        return new b0.b_2(model, cacheKey);
    }

    public static class ByteArrayLoaderFactory implements m_2<byte[], InputStream> {

        @Override
        public l_2<byte[], InputStream> a(Context context, h0.c_2 multiFactory) {
            return new ByteArrayLoader();
        }

        @Override
        public void b() {

        }
    }
}
