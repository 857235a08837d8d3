package app.fetch;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Priority;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A DataFetcher for reading data from local uris through a content resolver.
 *
 * @param <T> The type of data that will be fetched for the file.
 */
public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    private final Uri uri;
    private final Context appContext;
    private T loaded;

    public LocalUriFetcher(Context context, Uri uri) {
        // The application context is kept instead of the one passed in, so a long-lived fetcher
        // does not hold on to an activity.
        appContext = context.getApplicationContext();
        this.uri = uri;
    }

    /**
     * Final, so subclasses change only openUri. The content resolver is fetched again on every
     * load.
     */
    @Override
    public final T load(Priority priority) throws FileNotFoundException {
        ContentResolver contentResolver = appContext.getContentResolver();
        // The result is stored for cleanup. If openUri throws, the previous value remains.
        loaded = openUri(uri, contentResolver);
        return loaded;
    }

    @Override
    public void cleanup() {
        // Nothing is closed when load never returned data, and close errors are swallowed.
        if (loaded != null) {
            try {
                close(loaded);
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public String getId() {
        // The full uri string is the id, so uris that differ only in their query get different
        // ids.
        return uri.toString();
    }


    /**
     * Returns the opened data for the requested uri path.
     *
     * @param uri The uri for the requested resource.
     * @param contentResolver The content resolver to use to load the resource.
     * @throws FileNotFoundException If a resource for the uri can't be found.
     */
    protected abstract T openUri(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException;

    /**
     * Closes the given data.
     *
     * @param data The data to close, will never be {@code null}.
     * @throws IOException If the data can't be closed.
     */
    protected abstract void close(T data) throws IOException;
}
