package resource;

import a0.f_2;

import c0.l_2;

import java.io.OutputStream;

public class NullEncoder<T> implements f_2<T> {
    /**
     * One shared instance for all types. The unchecked cast holds because the class keeps no state
     * of type T.
     */
    private static final NullEncoder<?> INSTANCE = new NullEncoder<>();

    public static <T> NullEncoder<T> getInstance() {
        return (NullEncoder<T>) INSTANCE;
    }

    /**
     * Never writes to the stream and always returns false.
     */
    @Override
    public boolean a(l_2<T> resource, OutputStream os) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }
}
