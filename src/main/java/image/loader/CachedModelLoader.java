/*
 * Turns any model into a GlideUrl through two subclass hooks and hands the load itself to a
 * GlideUrl loader. A ModelCache, if given, is checked first and filled on a miss, keyed by model,
 * width and height, so the hooks run once per distinct triple.
 */
package image.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/**
 * Builds a GlideUrl from the subclass's URL and headers, optionally remembers it per model and size,
 * and passes it to the wrapped loader.
 */
public abstract class CachedModelLoader<T> implements StreamModelLoader<T> {

    private final ModelCache<T, GlideUrl> cache;
    private final ModelLoader<GlideUrl, InputStream> dataLoader;

    public CachedModelLoader(Context context) {
        this(context, null);
    }

    public CachedModelLoader(Context context, ModelCache<T, GlideUrl> cache) {
        // Uses the GlideUrl-to-InputStream loader that Glide has registered for this context.
        this(Glide.buildModelLoader(GlideUrl.class, InputStream.class, context), cache);
    }

    public CachedModelLoader(ModelLoader<GlideUrl, InputStream> dataLoader, ModelCache<T, GlideUrl> cache) {
        this.dataLoader = dataLoader;
        this.cache = cache;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(T model, int width, int height) {
        GlideUrl result = null;
        // With no cache, every call rebuilds the GlideUrl and calls both hooks again.
        if (cache != null) {
            result = cache.get(model, width, height);
        }
        if (result == null) {
            String url = getUrl(model, width, height);
            // A null or empty URL returns a null fetcher and caches nothing, so the next call for
            // the same model asks getUrl again.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // getHeaders runs only on a miss, and a hit reuses the headers stored in the earlier
            // GlideUrl. Example: the same model at 100x100 and then at 200x200 makes two entries
            // and two getUrl calls.
            result = new GlideUrl(url, getHeaders(model, width, height));
            if (cache != null) {
                cache.put(model, width, height, result);
            }
        }
        return dataLoader.getResourceFetcher(result, width, height);
    }

    protected abstract Headers getHeaders(T model, int width, int height);

    protected abstract String getUrl(T model, int width, int height);
}
