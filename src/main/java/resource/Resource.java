package resource;

import com.bumptech.glide.load.Transformation;

public class Resource<T> implements Transformation<T> {
    private static final Transformation<?> INSTANCE = new Resource();

    public static <T> Resource<T> getInstance() {
        return (Resource<T>) INSTANCE;
    }

    /**
     * Returns the same resource it was given and ignores both int arguments.
     */
    @Override
    public com.bumptech.glide.load.engine.Resource<T> transform(com.bumptech.glide.load.engine.Resource<T> tResource, int i, int i1) {
        return tResource;
    }

    @Override
    public String getId() {
        return "";
    }
}
