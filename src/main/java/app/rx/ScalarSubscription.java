package app.rx;

import b5.d_2;
import b5.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subscription that emits a single constant value synchronously
 * to a subscriber on the first positive request.
 *
 * @param <T> the value type
 */
public final class ScalarSubscription<T> extends AtomicBoolean implements d_2 {
    final f_2<? super T> subscriber;
    final T value;

    public ScalarSubscription(f_2<? super T> s, T value) {
        this.subscriber = s;
        this.value = value;
    }

    @Override
    public void request(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required");
        }
        if (n == 0) {
            return;
        }
        // The flag flips once, so later positive requests do nothing.
        if (compareAndSet(false, true)) {
            f_2<? super T> s = subscriber;
            T v = value;
            // Same delivery rules as SingleValueSubscription.emit.
            if (s.a()) {
                return;
            }
            try {
                s.e(v);
            } catch (Throwable e) {
                e5.b_2.f(e, s, v);
                return;
            }
            if (s.a()) {
                return;
            }
            s.d();
        }
    }
}
