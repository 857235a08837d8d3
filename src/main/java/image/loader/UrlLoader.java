/*
 * Loads java.net.URL models by deferring to Glide's UrlLoader, which turns each URL into a
 * GlideUrl and loads it with the GlideUrl loader. The factory keeps no state.
 */
package image.loader;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Not a StreamModelLoader, but its factory still produces URL-to-InputStream loaders backed by the
 * GlideUrl loader.
 */
public class UrlLoader extends com.bumptech.glide.load.model.UrlLoader<InputStream> {

    public UrlLoader(ModelLoader<GlideUrl, InputStream> glideUrlLoader) {
        super(glideUrlLoader);
    }

    public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        public ModelLoader<URL, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // The GlideUrl loader is resolved from multiFactory each time build is called.
            return new UrlLoader(multiFactory.buildModelLoader(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {

        }
    }
}
