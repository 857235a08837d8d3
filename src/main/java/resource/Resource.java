package resource;

import a0.g_2;

import c0.l_2;

public class Resource<T> implements g_2<T> {
    private static final g_2<?> INSTANCE = new Resource();

    public static <T> Resource<T> getInstance() {
        return (Resource<T>) INSTANCE;
    }

    /**
     * Returns the same resource it was given and ignores both int arguments.
     */
    @Override
    public l_2<T> a(l_2<T> tResource, int i, int i1) {
        return tResource;
    }

    @Override
    public String getId() {
        return "";
    }
}
