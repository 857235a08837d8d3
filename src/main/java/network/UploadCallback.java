package network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * OkHttp's callback as OkHttpManager hands it on: subclasses read the response and pass their result
 * to onResult, or a status code and cause to onError (OkHttpManager sends 404 for a missing URL).
 * complete and fail pass them on the main thread.
 */
public abstract class UploadCallback<T> implements Callback {

    /** Runs its tasks on the main thread, for work from OkHttp's thread that touches views. */
    protected final Executor mExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // A new Handler per task, bound to the main looper whatever the calling thread is.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * It runs on the thread it is called from; through complete, the main thread.
     */
    public abstract void onResult(T result);

    public abstract void onError(int statusCode, Throwable error);

    /**
     * For subclasses reading the response on OkHttp's thread; onResult then runs on the main
     * thread.
     */
    protected void complete(final T result) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }

    /**
     * Same as complete, for errors: onError runs on the main thread.
     */
    protected void fail(final int statusCode, final Throwable error) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onError(statusCode, error);
            }
        });
    }

    /**
     * The request never got an answer (no connection, timeout), so there is no status: 0 is sent.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        fail(0, e);
    }
}
