/*
 * Loads images from an in-memory byte array by wrapping the array in a ByteArrayFetcher that
 * carries this loader's fixed cache key. The nested factory keeps no state and builds a new loader
 * on every call.
 */
package image.loader;

import android.content.Context;

import com.bumptech.glide.load.data.ByteArrayFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class ByteArrayLoader implements StreamModelLoader<byte[]> {

    private final String cacheKey;

    /**
     * Delegates to the key constructor with an empty key, and this is the only constructor the
     * factory uses.
     */
    public ByteArrayLoader() {
        this("");
    }

    @Deprecated
    public ByteArrayLoader(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(byte[] model, int width, int height) {
        // Width and height are ignored, and each call wraps the given array in a new fetcher with
        // this loader's key.
        return new ByteArrayFetcher(model, cacheKey);
    }

    public static class ByteArrayLoaderFactory implements ModelLoaderFactory<byte[], InputStream> {

        @Override
        public ModelLoader<byte[], InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new ByteArrayLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
