/*
 * Supplies one shared Glide ResourceEncoder for every type: getInstance casts the single instance,
 * and encode returns false without writing to the stream.
 */
package resource;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.OutputStream;

public class NullEncoder<T> implements ResourceEncoder<T> {
    private static final NullEncoder<?> INSTANCE = new NullEncoder<>();

    public static <T> NullEncoder<T> getInstance() {
        return (NullEncoder<T>) INSTANCE;
    }

    @Override
    public boolean encode(Resource<T> resource, OutputStream os) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }
}
