package resource;

import c0.l_2;

public class WrappedResource<T> implements l_2<T> {
    protected final T data;

    @Override
    public final T get() {
        return data;
    }

    @Override
    public void a() {

    }

    /**
     * Always reports 1, whatever the wrapped data is. a() does nothing.
     */
    @Override
    public final int b() {
        return 1;
    }

    public WrappedResource(T data) {
        // Rejecting null here is what guarantees get() never returns null.
        if (data == null) {
            throw new NullPointerException("Data must not be null");
        }
        this.data = data;
    }
}
