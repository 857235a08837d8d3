/*
 * Loads Android resource-id models as InputStreams through Glide's ResourceLoader, which turns
 * each id into a Uri and passes it on to the Uri loader. The factory keeps no state and makes a
 * new loader on each build.
 */
package image.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;

import java.io.InputStream;

/**
 * Passes the context and a Uri-to-InputStream loader from multiFactory to ResourceLoader, and adds nothing
 * else.
 */
public class IntegerLoader extends ResourceLoader<InputStream> implements StreamModelLoader<Integer> {

    public IntegerLoader(Context context, ModelLoader<Uri, InputStream> uriLoader) {
        super(context, uriLoader);
    }

    public static class IntegerLoaderFactory implements ModelLoaderFactory<Integer, InputStream> {

        @Override
        public ModelLoader<Integer, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // The Uri loader is resolved from multiFactory every time a loader is built, so it
            // reflects the registrations in place at that moment.
            return new IntegerLoader(context, multiFactory.buildModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {

        }
    }
}
