/*
 * A Glide transformation that returns each resource as given, with one shared instance serving
 * every resource type.
 */
package resource;

import com.bumptech.glide.load.Transformation;

public class UnitTransformation<T> implements Transformation<T> {
    private static final Transformation<?> INSTANCE = new UnitTransformation();

    public static <T> UnitTransformation<T> getInstance() {
        // The cast cannot fail in use, because transform only hands back the resource it got.
        return (UnitTransformation<T>) INSTANCE;
    }

    @Override
    public com.bumptech.glide.load.engine.Resource<T> transform(com.bumptech.glide.load.engine.Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public String getId() {
        return "";
    }
}
