package app.user;

import android.content.Context;

import java.util.HashMap;

import net.ApiClient;
import network.UploadCallback;

/**
 * Sends the recorded user actions with the device's facts to the server.
 */
public class StatsUploader {

    public static void upload(Context context, HashMap<String, String> params, UploadCallback callback) {
        // The params are passed unchanged. The callback gets the outcome from ApiClient.
        ApiClient.get(context, "api/stats/operation", params, callback);
    }
}
