/*
 * Loads String models as InputStreams through Glide's StringLoader, which turns each string into a
 * Uri and loads it with the Uri loader. The factory keeps no state, builds a new loader per call
 * and frees nothing on teardown.
 */
package image.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * Passes a Uri-to-InputStream loader from multiFactory to Glide's StringLoader, and adds nothing else.
 */
public class StringLoader extends com.bumptech.glide.load.model.StringLoader<InputStream> implements StreamModelLoader<String> {

    public StringLoader(ModelLoader<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }

    public static class StringLoaderFactory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // The Uri loader is resolved from multiFactory at build time.
            return new StringLoader(multiFactory.buildModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {

        }
    }
}
