package network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * The callback of ApiClient.enqueueUrl: the caller reads the raw response itself in onResponse;
 * OkHttpManager reports a URL that can't be parsed with onError(404, ...).
 */
public abstract class UrlCallback implements Callback {

    public abstract void onError(int statusCode, Throwable error);

    @Override
    public void onFailure(Call call, IOException e) {
        // Called directly on OkHttp's thread, not posted to the main thread as UploadCallback's
        // errors are.
        onError(0, e);
    }
}
