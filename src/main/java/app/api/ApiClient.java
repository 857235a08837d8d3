/*
 * Static wrappers around net.ApiClient.get. Each method builds a string parameter map, names a
 * relative endpoint path and passes the caller's callback straight through. The device id comes
 * from DeviceInfo and the user id from UserPrefs, both read through the passed Context.
 */
package app.api;

import android.content.Context;

import app.user.UserPrefs;

import app.util2.DeviceInfo;

import java.util.HashMap;

import network.JsonCallback;

import network.UploadCallback;

public class ApiClient {

    public static void logout(Context context, UploadCallback callback) {
        // Sends a null parameter map and takes an UploadCallback, where the other calls take a
        // JsonCallback.
        net.ApiClient.get(context, "api/user/logout", null, callback);
    }


    public static void wechatLogin(Context context, JsonCallback callback) {
        // Only this method and fetchWechatUser call checkInitialized before building their
        // parameters.
        net.ApiClient.checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceInfo.getDeviceId(context));
        net.ApiClient.get(context, "api/user/wxlogin", params, callback);
    }

    public static void fetchProducts(Context context, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceInfo.getDeviceId(context));
        // The numeric user id is turned into text because the map holds only strings.
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        net.ApiClient.get(context, "api/productlist", params, callback);
    }

    public static void fetchWechatUser(Context context, JsonCallback callback) {
        net.ApiClient.checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceInfo.getDeviceId(context));
        net.ApiClient.get(context, "api/user/wxuser", params, callback);
    }

    public static void placeOrder(Context context, String price, String productId,
                                  String userId, String channel, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // All four values go through unchanged, and the channel goes under the short key "c".
        params.put("price", price);
        params.put("product_id", productId);
        params.put("user_id", userId);
        params.put("c", channel);
        net.ApiClient.get(context, "api/pay/order", params, callback);
    }
}
