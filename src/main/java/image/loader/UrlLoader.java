package image.loader;

import android.content.Context;

import h0.d_2;
import h0.l_2;
import h0.m_2;
import h0.r_2;

import java.io.InputStream;
import java.net.URL;

/**
 * Not a StreamModelLoader, but its factory still produces URL-to-InputStream loaders backed by the
 * d_2 loader.
 */
public class UrlLoader extends r_2<InputStream> {

    public UrlLoader(l_2<d_2, InputStream> glideUrlLoader) {
        super(glideUrlLoader);
    }

    public static class UrlLoaderFactory implements m_2<URL, InputStream> {

        @Override
        public l_2<URL, InputStream> a(Context context, h0.c_2 multiFactory) {
            return new UrlLoader(multiFactory.a(d_2.class, InputStream.class));
        }

        @Override
        public void b() {

        }
    }
}
