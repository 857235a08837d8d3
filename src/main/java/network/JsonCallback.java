package network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer as a JSON object and reports on the main thread: onSuccess with the object, or
 * onFailure with the HTTP status (0 when no answer came) for an error status or a body that is no
 * JSON object.
 */
public abstract class JsonCallback extends UploadCallback<JSONObject> {

    public abstract void onSuccess(JSONObject json);

    public abstract void onFailure(int statusCode, Throwable error);

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                // An error status is reported with its own code, e.g. 500, and the body is not
                // read.
                onError(response.code(), new IOException("HTTP " + response.code()));
                return;
            }
            // Read on OkHttp's thread; the body can be read only once.
            onResult(new JSONObject(response.body().string()));
        } catch (IOException | JSONException e) {
            // A body that is no JSON object keeps the response's code, e.g. 200, so a 200 can
            // reach onFailure.
            onError(response.code(), e);
        } finally {
            // Runs on every path, so the connection is released.
            response.close();
        }
    }

    @Override
    public void onResult(final JSONObject result) {
        // Posted so that onSuccess, like onFailure, always runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    @Override
    public void onError(final int statusCode, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, error);
            }
        });
    }
}
