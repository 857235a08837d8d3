package image.loader;

import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/**
 * A ModelLoader whose data is an InputStream. It adds no members.
 */
public interface StreamModelLoader<T> extends ModelLoader<T, InputStream> {
}
