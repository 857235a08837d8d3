/*
 * Fetches GlideUrl models over HTTP. Before fetching, it swaps each model for an equal one already
 * held in a ModelCache that all loaders from one factory share, so equal URLs resolve to a single
 * stored instance.
 */
package image.loader;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * Keeps one stored GlideUrl per equal model.
 */
public class CachingUrlLoader implements StreamModelLoader<GlideUrl> {

    private final ModelCache<GlideUrl, GlideUrl> cache;

    public CachingUrlLoader(ModelCache<GlideUrl, GlideUrl> cache) {
        this.cache = cache;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        GlideUrl result = model;
        if (cache != null) {
            // Width and height are fixed at 0 for both get and put, so one entry serves an equal
            // URL at every requested size.
            result = cache.get(model, 0, 0);
            if (result == null) {
                // On a miss, the incoming model becomes the stored value, and later equal models
                // get this first instance back.
                cache.put(model, 0, 0, result = model);
            }
        }
        // The requested size never reaches the fetcher.
        return new HttpUrlFetcher(result);
    }

    public static class CachingUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * One cache of up to 500 entries per factory, shared by every loader that this factory
         * builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new CachingUrlLoader(cache);
        }

        @Override
        public void teardown() {

        }
    }
}
