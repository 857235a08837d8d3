/*
 * Hands out the AppServices singleton through a singleton of its own, filling an atomic slot on
 * the first request.
 */
package app.service;

import java.util.concurrent.atomic.AtomicReference;

public final class LazyServiceHolder {

    private static final LazyServiceHolder instance = new LazyServiceHolder();

    private final AtomicReference<AppServices> holder = new AtomicReference<>();

    LazyServiceHolder() {
    }

    public static LazyServiceHolder getInstance() {
        return instance;
    }

    public AppServices getService() {
        if (holder.get() == null) {
            // compareAndSet writes only while the slot is still empty, so callers racing on first
            // use all read back the same instance.
            holder.compareAndSet(null, AppServices.getInstance());
        }
        return holder.get();
    }
}
