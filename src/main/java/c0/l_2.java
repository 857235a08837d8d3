package c0;

/**
 * Resource handle with three operations: a(), b() and get().
 */
public interface l_2<Z> {
    void a();

    int b();

    Z get();
}
