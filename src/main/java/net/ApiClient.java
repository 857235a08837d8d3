/*
 * Builds and queues the app's HTTP requests on one shared OkHttpManager kept in static fields.
 * init must succeed first, with a non-empty host and scheme. initAppInfo stores the channel,
 * version and flavor that withCommonParams adds as "c", "v" and "f" to URLs from buildUrl and
 * enqueue. Endpoint methods put their query values in a map and pass it with a path to get, which
 * adds the device id, Accept and bearer token headers; addHistory posts a JSON body through
 * postJson instead. Endpoint methods return nothing, so each result reaches the caller only
 * through its callback.
 */
package net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.user.UserPrefs;

import app.util2.ChannelInfo;
import app.util2.DeviceInfo;
import app.util2.FileUtils;

import network.JsonCallback;
import network.UploadCallback;
import network.UrlCallback;

public class ApiClient {
    /**
     * Null until init succeeds; checkInitialized throws while it is null, and every request path
     * goes through that check.
     */
    private static OkHttpManager apiClient;
    /**
     * Copied from Config by init. get and postJson aim every endpoint call at this scheme and
     * host, and a port of 0 or less leaves the scheme's default port in the URL.
     */
    private static String scheme;
    private static String host;
    private static int port;
    /**
     * Set by initAppInfo and read by withCommonParams on each request; until then they are null.
     */
    public static String flavor;
    public static String channel;
    public static String version;

    /**
     * Throws before any device or user id is read. logout, loginBySms, bindMobile, fetchPopup and
     * cleanUser skip this call, but they still fail in doRequest when the client is missing.
     */
    public static void checkInitialized() {
        if (apiClient == null) {
            throw new IllegalStateException("APIClient not initialized");
        }
    }

    public static void init(Config config) {
        // Only the first call with a host and scheme creates the client. Later calls are ignored,
        // even if they pass a different config.
        if (apiClient == null) {
            apiClient = new OkHttpManager();
            if (config.trustedHosts != null && !config.trustedHosts.isEmpty()) {
                // These hosts go into the static list that OkHttpManager's retry step reads on
                // each request, so they apply to every request from this client.
                apiClient.addTrustedHosts(config.trustedHosts);
            }
            // The fields are stored before the check below, so a failed init leaves this host and
            // scheme in place.
            host = config.host;
            scheme = config.scheme;
            port = config.port;
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
                // Clearing the field before throwing lets a later init with a valid config try
                // again.
                apiClient = null;
                throw new IllegalStateException("API Uri not initialized");
            }
            // A null cacheDir gives a client with no disk cache.
            apiClient.init(config.cacheDir);
        }
    }

    public static void initAppInfo(Context context, String dist) {
        // With a null context nothing is stored, and the common parameters keep whatever values
        // they had before.
        if (context != null) {
            flavor = dist;
            channel = ChannelInfo.getChannel(context);
            // The version code as decimal text, so version code 42 is sent as "42".
            version = String.valueOf(FileUtils.getVersionCode(context));
        }
    }

    public static void loginByWechat(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceInfo.getDeviceId(context));
        // The same device id is sent under both keys.
        params.put("letvid", DeviceInfo.getDeviceId(context));
        get(context, "api/user/wxlogin", params, callback);
    }

    public static void fetchWxUser(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceInfo.getDeviceId(context));
        get(context, "api/user/wxuser", params, callback);
    }

    public static void fetchWechatUser(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceInfo.getDeviceId(context));
        get(context, "api/wechat/user", params, callback);
    }

    /**
     * The uid comes from the caller here, not from UserPrefs.
     */
    public static void fetchUser(Context context, String uid, UploadCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        get(context, "api/user", params, callback);
    }

    public static void logout(Context context, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceInfo.getDeviceId(context));
        get(context, "api/user/logout", params, callback);
    }

    public static void loginBySms(Context context, String mobile, String vcode, JsonCallback callback) {
        // An empty mobile or a null context sends nothing and never calls the callback. vcode is
        // sent only when it is non-empty.
        if (!TextUtils.isEmpty(mobile) && context != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("c", ChannelInfo.getChannel(context));
            params.put("deviceid", DeviceInfo.getDeviceId(context));
            params.put("mobile", mobile);
            if (!TextUtils.isEmpty(vcode)) {
                params.put("vcode", vcode);
            }
            get(context, "api/user/smslogin", params, callback);
        }
    }

    public static void bindMobile(Context context, String mobile, String vcode, JsonCallback callback) {
        // Both mobile and vcode are required here; otherwise nothing is sent and the callback is
        // never called.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(vcode) && context != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("c", ChannelInfo.getChannel(context));
            params.put("deviceid", DeviceInfo.getDeviceId(context));
            params.put("mobile", mobile);
            params.put("vcode", vcode);
            params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
            get(context, "api/user/smsbind", params, callback);
        }
    }

    public static void fetchUserInfo(Context context, HashMap<String, String> params, JsonCallback callback) {
        checkInitialized();
        // Writes into the caller's map, replacing any uid it held; a null map throws
        // NullPointerException.
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/user/info", params, callback);
    }

    public static void fetchSettings(Context context, UploadCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/setting/init", params, callback);
    }

    /**
     * op becomes a path segment, so "push" gives api/setting/push/switch. A slash in op adds
     * further segments, because addPathSegments splits on it.
     */
    public static void toggleSetting(Context context, String op, UploadCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/setting/" + op + "/switch", params, callback);
    }

    public static void fetchPopup(Context context, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("c", ChannelInfo.getChannel(context));
        get(context, "api/get/mappop", params, callback);
    }

    public static void fetchClassLessons(Context context, UploadCallback callback) {
        checkInitialized();
        get(context, "api/lesson/classall", new HashMap<>(), callback);
    }

    /**
     * Passing null here and the empty map in fetchClassLessons give the same query, because
     * withCommonParams replaces null with a new map.
     */
    public static void fetchMoreClasses(Context context, UploadCallback callback) {
        checkInitialized();
        get(context, "api/lesson/classmore", null, callback);
    }

    public static void fetchCustomLessons(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/lesson/dingzhi", params, callback);
    }

    public static void checkUpdate(Context context, JsonCallback callback) {
        checkInitialized();
        int versionCode = FileUtils.getVersionCode(context);
        HashMap<String, String> params = new HashMap<>();
        // Because "v" is already set, withCommonParams keeps this version code and does not add
        // the stored version.
        params.put("v", String.valueOf(versionCode));
        get(context, "api/update/info", params, callback);
    }

    public static void fetchHistory(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/sync/gethistory", params, callback);
    }

    public static void addHistory(Context context, String lessonId, int mode, int progress, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        params.put("lesson_id", lessonId);
        params.put("mode", String.valueOf(mode));
        params.put("progress", String.valueOf(progress));
        try {
            // The map's toString text, such as {mode=1, progress=30}, is parsed back into a JSON
            // object for the body, and the URL gets only the common parameters. If parsing throws,
            // nothing is sent and the callback is never called.
            postJson(context, "api/sync/addhistory", new JSONObject(params.toString()).toString(), callback);
        } catch (JSONException ignored) {
        }
    }

    public static void cleanUser(Context context, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/user/dzclean", params, callback);
    }

    public static void fetchOnlineConfig(Context context, JsonCallback callback) {
        checkInitialized();
        get(context, "api/get/config", null, callback);
    }

    /**
     * The splash ad: "img" (an image URL) and "action" ("game" makes the image open the game).
     */
    public static void requestSplashConfig(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/get/splash", params, callback);
    }

    /**
     * The home's config: "homeTips" (training.data.DialogConfig), "logoutDialog",
     * "updateVipDialog", "dialog" (a notice) and "playFinisDialog".
     */
    public static void fetchHomeConfig(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/get/homeconfig", params, callback);
    }

    /**
     * The exit dialog's texts, image and button actions (training.data.DialogEvent reads them).
     */
    public static void requestBackDialogEvent(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/get/backdialog", params, callback);
    }

    /**
     * Whether the user follows the public account: "subscribe".
     */
    public static void requestSubscribeState(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        params.put("deviceid", DeviceInfo.getDeviceId(context));
        get(context, "api/user/subscribe", params, callback);
    }

    /**
     * The lesson with its actions, preview and lock state for the user: {"lesson": {...}}.
     */
    public static void loadLesson(Context context, String lessonId, String uid, String openFrom, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("lesson_id", lessonId);
        params.put("uid", uid);
        params.put("open_from", openFrom);
        get(context, "api/lesson/detail", params, callback);
    }

    /**
     * The dialog shown when a lesson has been played: {"playFinisDialog": {"img": ...}}.
     */
    public static void loadPlayFinishDialog(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/get/playfinish", params, callback);
    }

    /**
     * The prize wheel's rules: {"rules": [{"title": ..., "content": ...}, ...]}.
     */
    public static void fetchGameRules(Context context, JsonCallback callback) {
        checkInitialized();
        get(context, "api/game/rules", null, callback);
    }

    /**
     * A spin of the prize wheel for the user: "status" 1 with the prize ("pic", "msg", "desc"),
     * else no prize.
     */
    public static void drawLottery(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/game/draw", params, callback);
    }

    /**
     * The packages on sale ("list", model.ProductItem) and the activity banner ("tips": img, txt,
     * desc).
     */
    public static void fetchProducts(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceInfo.getDeviceId(context));
        params.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        get(context, "api/productlist", params, callback);
    }

    /**
     * A new order for the package at the price: its id is "uuid".
     */
    public static void placeOrder(Context context, String price, String productId,
                                  String userId, String channel, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        // Every value here comes from the caller; none is read from UserPrefs or DeviceInfo.
        params.put("price", price);
        params.put("product_id", productId);
        params.put("user_id", userId);
        // A caller-given "c" stops withCommonParams from adding the stored channel, even when the
        // given value is null, since only the key is checked.
        params.put("c", channel);
        get(context, "api/pay/order", params, callback);
    }

    /**
     * Whether the named feature is on: "switch".
     */
    public static void fetchSwitch(Context context, String name, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        get(context, "api/get/switch", params, callback);
    }

    public static String getHost() {
        return host;
    }

    public static String getScheme() {
        return scheme;
    }

    public static Map<String, String> withCommonParams(Map<String, String> params) {
        // Keys already present win, even with a null value. The map passed in is changed and
        // returned, so {uid=5} comes back as {uid=5, c=channel, v=version, f=flavor} in the map's
        // own order.
        if (params == null) {
            params = new HashMap<>();
        }
        if (!params.containsKey("c")) {
            params.put("c", channel);
        }
        if (!params.containsKey("v")) {
            params.put("v", version);
        }
        if (!params.containsKey("f")) {
            params.put("f", flavor);
        }
        return params;
    }

    public static HttpUrl addCommonParams(HttpUrl url) {
        // addQueryParameter appends, so a key the URL already has appears twice.
        Map<String, String> params = withCommonParams(null);
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static HttpUrl buildUrl(String host, String scheme, String path, @Nullable Map<String, String> queryParams) {
        // host and scheme come from the arguments, but port always comes from the static field set
        // by init. OkHttp rejects a scheme other than http or https with IllegalArgumentException.
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .host(host)
                .scheme(scheme);

        if (port > 0) {
            builder.port(port);
        }
        builder.addPathSegments(path);
        Map<String, String> params = withCommonParams(queryParams);
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Built on every call, so a token saved after login is used from the next request on. A null
     * token becomes the text "Bearer null".
     */
    public static Header[] buildHeaders(Context context) {
        return new Header[]{
                new Header("deviceid", DeviceInfo.getDeviceId(context)),
                new Header("Accept", "application/json"),
                new Header("Authorization", "Bearer " + UserPrefs.getAccessToken(context)),
        };
    }

    /**
     * http get请求参数
     *
     * @param host          host
     * @param scheme        http/https
     * @param url           接口路径
     * @param queryParams   查询参数
     * @param headers       头部信息
     * @param uploadCallback callback
     */
    public static void doRequest(
            String host,
            String scheme,
            String url,
            Map queryParams,
            Header[] headers,
            @NonNull UploadCallback uploadCallback) {
        checkInitialized();
        // Common parameters are added in buildUrl; the headers and callback pass through
        // unchanged.
        apiClient.enqueue(buildUrl(host, scheme, url, queryParams), headers, uploadCallback);
    }

    public static void postBody(
            String host,
            String scheme,
            String path,
            String body,
            Header[] headers,
            @NonNull UploadCallback uploadCallback) {

        checkInitialized();
        // OkHttp encodes the string with the charset named in the media type, UTF-8 here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/json;charset=utf-8"), body);
        // The body carries the data, so the URL gets only the common parameters.
        apiClient.enqueuePost(buildUrl(host, scheme, path, null), requestBody, headers, uploadCallback);
    }

    public static void enqueue(HttpUrl url, Header[] headers, UploadCallback uploadCallback) {
        checkInitialized();
        // Adds c, v and f to a URL built elsewhere before queuing it.
        HttpUrl newUrl = addCommonParams(url);

        apiClient.enqueue(newUrl, headers, uploadCallback);
    }

    public static Call enqueueUrl(String url, UrlCallback callback) {
        checkInitialized();
        // This path adds no common parameters, and its only header is OkHttpManager's Referer. A
        // string HttpUrl.parse cannot read becomes null, which reaches the callback as error 404
        // and returns a null Call.
        return apiClient.enqueueWithCallback(HttpUrl.parse(url), callback);
    }

    /**
     * postJson and get always use the host and scheme from init, with headers built for the given
     * context.
     */
    public static void postJson(Context context, String url, String body, @NonNull UploadCallback uploadCallback) {
        postBody(getHost(), getScheme(), url, body, buildHeaders(context), uploadCallback);
    }

    public static void get(Context context, String url, Map params, @NonNull UploadCallback uploadCallback) {
        doRequest(getHost(), getScheme(), url, params, buildHeaders(context), uploadCallback);
    }

    /**
     * Filled through the setters and read once by init. Setting a field again replaces it, and
     * port stays 0 unless it is set.
     */
    public static class Config {
        private String scheme;
        private String host;
        private int port;
        private List<String> trustedHosts;
        private File cacheDir;

        public void addTrustedHost(String host) {
            // The list is made on first use, so a Config without trusted hosts hands init null,
            // which init skips.
            if (trustedHosts == null) {
                trustedHosts = new ArrayList<>();
            }
            trustedHosts.add(host);
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
        }
    }
}
