/*
 * Holds one non-null object as a Glide Resource. The constructor throws NullPointerException on
 * null, so get never returns null, and subclasses can read the final data field.
 */
package resource;

import com.bumptech.glide.load.engine.Resource;

public class WrappedResource<T> implements Resource<T> {
    protected final T data;

    @Override
    public final T get() {
        return data;
    }

    @Override
    public void recycle() {

    }

    /**
     * Always reports 1, whatever the wrapped data is. recycle() does nothing.
     */
    @Override
    public final int getSize() {
        return 1;
    }

    public WrappedResource(T data) {
        if (data == null) {
            throw new NullPointerException("Data must not be null");
        }
        this.data = data;
    }
}
