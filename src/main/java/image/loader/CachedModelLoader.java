package image.loader;

import android.content.Context;
import android.text.TextUtils;

import h0.d_2;
import h0.e_2;
import h0.k_2;
import h0.l_2;

import java.io.InputStream;

/**
 * Builds a d_2 from the subclass's URL and headers, optionally remembers it per model and size,
 * and passes it to the wrapped loader.
 */
public abstract class CachedModelLoader<T> implements StreamModelLoader<T> {

    private final k_2<T, d_2> cache;
    private final l_2<d_2, InputStream> dataLoader;

    public CachedModelLoader(Context context) {
        // A null cache turns off remembering, so every request asks the subclass again.
        this(context, null);
    }

    public CachedModelLoader(Context context, k_2<T, d_2> cache) {
        this(v.g_2.d(d_2.class, InputStream.class, context), cache);
    }

    public CachedModelLoader(l_2<d_2, InputStream> dataLoader, k_2<T, d_2> cache) {
        this.dataLoader = dataLoader;
        this.cache = cache;
    }

    @Override
    public b0.c_2<InputStream> a(T model, int width, int height) {
        d_2 result = null;
        if (cache != null) {
            result = cache.a(model, width, height);
        }
        if (result == null) {
            String url = getUrl(model, width, height);
            // A null or empty URL returns null instead of a fetcher. Nothing is cached in that
            // case, so the next request asks again.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            result = new d_2(url, getHeaders(model, width, height));
            if (cache != null) {
                cache.b(model, width, height, result);
            }
        }
        return dataLoader.a(result, width, height);
    }

    protected abstract e_2 getHeaders(T model, int width, int height);

    protected abstract String getUrl(T model, int width, int height);
}
