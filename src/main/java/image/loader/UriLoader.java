package image.loader;

import android.content.Context;
import android.net.Uri;

import h0.d_2;
import h0.l_2;
import h0.m_2;
import h0.q_2;

import java.io.InputStream;

/**
 * Built with the d_2-to-InputStream loader from multiFactory.
 */
public class UriLoader extends q_2<InputStream> implements StreamModelLoader<Uri> {

    public UriLoader(Context context, l_2<d_2, InputStream> glideUrlLoader) {
        super(context, glideUrlLoader);
    }

    @Override
    protected b0.c_2<InputStream> b(Context context, String pathSegment) {
        // The asset fetcher gets the application context's AssetManager, not the caller's context.
        return new b0.h_2(context.getApplicationContext().getAssets(), pathSegment);
    }

    @Override
    protected b0.c_2<InputStream> c(Context context, Uri uri) {
        // The caller's context is passed here unchanged.
        return new b0.i_2(context, uri);
    }

    public static class UriLoaderFactory implements m_2<Uri, InputStream> {

        @Override
        public l_2<Uri, InputStream> a(Context context, h0.c_2 multiFactory) {
            return new UriLoader(context, multiFactory.a(d_2.class, InputStream.class));
        }

        @Override
        public void b() {

        }
    }
}
