/*
 * Loads File models as InputStreams by reusing Glide's FileLoader, which sends each file through a
 * Uri loader. The factory takes that Uri loader from the registry passed to build.
 */
package image.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.File;
import java.io.InputStream;

public class FileLoader extends com.bumptech.glide.load.model.FileLoader<InputStream> implements StreamModelLoader<File> {

    public FileLoader(ModelLoader<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }

    public static class FileLoaderFactory implements ModelLoaderFactory<File, InputStream> {

        @Override
        public ModelLoader<File, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // Looks up whatever Uri-to-InputStream loader multiFactory holds when build is called.
            return new FileLoader(multiFactory.buildModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {

        }
    }
}
