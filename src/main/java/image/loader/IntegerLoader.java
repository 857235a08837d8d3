package image.loader;

import android.content.Context;
import android.net.Uri;

import h0.l_2;
import h0.m_2;
import h0.n_2;

import java.io.InputStream;

/**
 * Passes the context and a Uri-to-InputStream loader from multiFactory to n_2, and adds nothing
 * else.
 */
public class IntegerLoader extends n_2<InputStream> implements StreamModelLoader<Integer> {

    public IntegerLoader(Context context, l_2<Uri, InputStream> uriLoader) {
        super(context, uriLoader);
    }

    public static class IntegerLoaderFactory implements m_2<Integer, InputStream> {

        @Override
        public l_2<Integer, InputStream> a(Context context, h0.c_2 multiFactory) {
            return new IntegerLoader(context, multiFactory.a(Uri.class, InputStream.class));
        }

        @Override
        public void b() {

        }
    }
}
