package network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * OkHttp's callback as OkHttpManager hands it on: subclasses read the response and pass their result
 * to onResult, or a status code and cause to onError (OkHttpManager sends 404 for a missing URL).
 */
public abstract class UploadCallback<T> implements Callback {

    public abstract void onResult(T result);

    public abstract void onError(int statusCode, Throwable error);

    /**
     * The request never got an answer (no connection, timeout), so there is no status: 0 is sent.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        onError(0, e);
    }
}
