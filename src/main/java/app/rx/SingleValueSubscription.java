package app.rx;

import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subscription that emits a single value to a subscriber once the value has been
 * offered and a positive amount has been requested, in either order.
 * State: 0 = empty, 1 = value offered, 2 = requested, 3 = emitted.
 *
 * @param <T> the value type
 */
public final class SingleValueSubscription<T> extends AtomicInteger implements Producer {
    /**
     * Receives at most one value and one completion.
     */
    final Subscriber<? super T> subscriber;

    T value;

    public SingleValueSubscription(Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Skips delivery when the subscriber is unsubscribed, and completes only if still subscribed
     * after the value.
     */
    private static <T> void emit(Subscriber<? super T> s, T value) {
        if (s.isUnsubscribed()) {
            return;
        }
        try {
            s.onNext(value);
        } catch (Throwable e) {
            // A throwing consumer is handed to Exceptions.throwOrReport and not completed.
            Exceptions.throwOrReport(e, s, value);
            return;
        }
        if (s.isUnsubscribed()) {
            return;
        }
        s.onCompleted();
    }

    @Override
    public void request(long n) {
        // Zero is ignored and leaves the state unchanged.
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required");
        }
        if (n == 0) {
            return;
        }
        do {
            int s = get();
            if (s != 0) {
                // Only the thread winning the 1 to 3 swap emits, so a value is delivered once.
                if (s == 1 && compareAndSet(1, 3)) {
                    emit(subscriber, value);
                }
                return;
            }
        } while (!compareAndSet(0, 2));
    }

    public void offer(T value) {
        do {
            int s = get();
            if (s != 0) {
                // The request already arrived, so this call emits its own argument directly.
                if (s == 2 && compareAndSet(2, 3)) {
                    emit(subscriber, value);
                }
                return;
            }
            // Stored before the 0 to 1 swap so request sees it once state reads 1.
            this.value = value;
        } while (!compareAndSet(0, 1));
    }
}
