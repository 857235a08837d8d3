package app.fetch;

import android.content.res.AssetManager;

import com.bumptech.glide.Priority;

import java.io.IOException;

/**
 * A DataFetcher for reading data from local asset files.
 *
 * @param <T> The type of data that will be obtained for the asset, for example an InputStream.
 */
public abstract class AssetFetcher<T> implements DataFetcher<T> {
    private final String assetPath;
    private final AssetManager assetManager;
    private T loaded;




    public AssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public T load(Priority priority) throws IOException {
        // The opened value is kept so cleanup can close it. If openAsset throws, loaded keeps
        // whatever it held before.
        loaded = openAsset(assetManager, assetPath);
        return loaded;
    }

    @Override
    public void cleanup() {
        // Loaded is null when load never succeeded, so there is nothing to close.
        if (loaded == null) {
            // We never opened the asset.
            return;
        }

        // A failure while closing is swallowed, so cleanup never throws.
        try {
            close(loaded);
        } catch (IOException e) {
            // Ignored.
        }
    }

    /**
     * Cancel does nothing, so a load already running still completes.
     */
    @Override
    public void cancel() {
    }

    @Override
    public String getId() {
        // The asset path alone is the id, so two fetchers for the same path report the same id.
        return assetPath;
    }

    /**
     * Returns the opened data for the requested asset path.
     *
     * @param assetManager The AssetManager to use to obtain the data.
     * @param path The path to the requested asset.
     * @throws IOException If the asset manager can't open the given asset path.
     */
    protected abstract T openAsset(AssetManager assetManager, String path) throws IOException;

    /**
     * Closes the given data.
     *
     * @param data The data to close, will never be {@code null}.
     * @throws IOException If the data can't be closed.
     */
    protected abstract void close(T data) throws IOException;
}
