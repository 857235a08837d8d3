/*
 * Loads Uri models as InputStreams on top of Glide's UriLoader. It supplies stream fetchers for
 * asset paths and local content, and the superclass sends other Uris to the GlideUrl loader from
 * the registry.
 */
package image.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * Built with the GlideUrl-to-InputStream loader from multiFactory.
 */
public class UriLoader extends com.bumptech.glide.load.model.UriLoader<InputStream> implements StreamModelLoader<Uri> {

    public UriLoader(Context context, ModelLoader<GlideUrl, InputStream> glideUrlLoader) {
        super(context, glideUrlLoader);
    }

    @Override
    protected DataFetcher<InputStream> getAssetPathFetcher(Context context, String pathSegment) {
        // Takes the AssetManager from the application context rather than from the context passed
        // in, and passes pathSegment on unchanged.
        return new StreamAssetPathFetcher(context.getApplicationContext().getAssets(), pathSegment);
    }

    @Override
    protected DataFetcher<InputStream> getLocalUriFetcher(Context context, Uri uri) {
        // Uses the context exactly as given, unlike the asset fetcher above.
        return new StreamLocalUriFetcher(context, uri);
    }

    public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // The GlideUrl loader is looked up in multiFactory on each build, and the factory
            // itself holds nothing.
            return new UriLoader(context, multiFactory.buildModelLoader(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {

        }
    }
}
