/*
 * Acts as an rx Producer that hands one fixed value to one subscriber. The inherited AtomicBoolean
 * records that emission has begun.
 */
package app.rx;

import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subscription that emits a single constant value synchronously
 * to a subscriber on the first positive request.
 *
 * @param <T> the value type
 */
public final class ScalarSubscription<T> extends AtomicBoolean implements Producer {
    final Subscriber<? super T> subscriber;
    final T value;

    public ScalarSubscription(Subscriber<? super T> s, T value) {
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
        // Only the first positive request flips false to true, so repeated or concurrent requests
        // never emit twice.
        if (compareAndSet(false, true)) {
            Subscriber<? super T> s = subscriber;
            T v = value;
            // If the subscriber is already unsubscribed, nothing is sent, and the flag stays set
            // so the value is never sent later.
            if (s.isUnsubscribed()) {
                return;
            }
            try {
                s.onNext(v);
            } catch (Throwable e) {
                // A throwing onNext is passed to throwOrReport together with the value, and
                // completion is skipped.
                Exceptions.throwOrReport(e, s, v);
                return;
            }
            // This is checked again because onNext may have unsubscribed, and completion goes only
            // to a subscriber that is still subscribed.
            if (s.isUnsubscribed()) {
                return;
            }
            s.onCompleted();
        }
    }
}
