package app.util2;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner (a page) only weakly, so pending messages do not keep
 * a closed page alive; handleMessage reads the owner from reference and gets null once it is gone.
 */
public class WeakHandler<T> extends Handler {
    protected final WeakReference<T> reference;

    public WeakHandler(T owner) {
        // Bound to the main looper, so messages are handled on the main thread whichever thread
        // builds the handler.
        super(Looper.getMainLooper());
        reference = new WeakReference<>(owner);
    }
}
