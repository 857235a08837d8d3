package image.loader;

import android.content.Context;

import h0.d_2;
import h0.k_2;
import h0.l_2;
import h0.m_2;

import java.io.InputStream;

/**
 * Keeps one stored d_2 per equal model.
 */
public class CachingUrlLoader implements StreamModelLoader<d_2> {

    private final k_2<d_2, d_2> cache;

    public CachingUrlLoader(k_2<d_2, d_2> cache) {
        this.cache = cache;
    }

    @Override
    public b0.c_2<InputStream> a(d_2 model, int width, int height) {
        d_2 result = model;
        if (cache != null) {
            // Width and height are fixed at 0, so requests of any size share one entry.
            result = cache.a(model, 0, 0);
            if (result == null) {
                cache.b(model, 0, 0, result = model);
            }
        }
        return new b0.f_2(result);
    }

    public static class CachingUrlLoaderFactory implements m_2<d_2, InputStream> {

        /**
         * One cache of 500, shared by every loader this factory creates.
         */
        private final k_2<d_2, d_2> cache = new k_2<>(500);

        @Override
        public l_2<d_2, InputStream> a(Context context, h0.c_2 multiFactory) {
            return new CachingUrlLoader(cache);
        }

        @Override
        public void b() {

        }
    }
}
