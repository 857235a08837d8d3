package image.loader;

import android.content.Context;
import android.net.Uri;

import h0.l_2;
import h0.m_2;

import java.io.File;
import java.io.InputStream;

/**
 * Files are served through the Uri-to-InputStream loader that the factory takes from multiFactory.
 */
public class FileLoader extends h0.b_2<InputStream> implements StreamModelLoader<File> {

    public FileLoader(l_2<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }

    public static class FileLoaderFactory implements m_2<File, InputStream> {

        @Override
        public l_2<File, InputStream> a(Context context, h0.c_2 multiFactory) {
            return new FileLoader(multiFactory.a(Uri.class, InputStream.class));
        }

        @Override
        public void b() {

        }
    }
}
