package image.loader;

import android.content.Context;
import android.net.Uri;

import h0.l_2;
import h0.m_2;
import h0.p_2;

import java.io.InputStream;

/**
 * Passes a Uri-to-InputStream loader from multiFactory to p_2, and adds nothing else.
 */
public class StringLoader extends p_2<InputStream> implements StreamModelLoader<String> {

    public StringLoader(l_2<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }

    public static class StringLoaderFactory implements m_2<String, InputStream> {

        @Override
        public l_2<String, InputStream> a(Context context, h0.c_2 multiFactory) {
            return new StringLoader(multiFactory.a(Uri.class, InputStream.class));
        }

        @Override
        public void b() {

        }
    }
}
