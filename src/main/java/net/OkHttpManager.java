/*
 * Owns the OkHttpClient that ApiClient's requests run on. init builds it once with a fixed
 * User-Agent, a retry step, 20-second timeouts and an optional disk cache. Each enqueue method
 * builds a Request, adds headers and hands the Call to OkHttp, so callbacks run on OkHttp's worker
 * threads. trustedHosts is static and shared by all instances. appendParams and encodeParams build
 * query strings from plain strings without using the client.
 */
package net;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import network.UploadCallback;
import network.UrlCallback;

public class OkHttpManager {
    private OkHttpClient client;
    /**
     * A callback whose three methods do nothing; because it is static, one instance serves every
     * caller.
     */
    public static UploadCallback emptyCallback = new UploadCallback() {
        @Override
        public void onResponse(Call call, Response response) {
        }

        @Override
        public void onResult(Object event) {
        }

        @Override
        public void onError(int statusCode, Throwable error) {
        }
    };

    /**
     * Static, so hosts added through any instance count for every client; RetryInterceptor checks
     * it on each attempt.
     */
    static List<String> trustedHosts = new ArrayList<>();

    OkHttpManager() {
    }

    private Request addHeaders(Request request, Header[] headers) {
        // A null request, or a null or empty header array, returns the request unchanged.
        // addHeader appends, so a name given twice is sent twice.
        if (request != null && headers != null && headers.length > 0) {
            Request.Builder requestBuilder = request.newBuilder();
            for (Header header : headers) {
                requestBuilder.addHeader(header.getName(), header.getValue());
            }
            return requestBuilder.build();
        }
        return request;
    }

    private Request withBody(Request request, RequestBody requestBody) {
        // A non-null body turns the request into a POST; without one it stays the GET it was built
        // as.
        return request != null && requestBody != null ? request.newBuilder().post(requestBody).build() : request;
    }

    private void checkInitialized() {
        if (client == null) {
            throw new IllegalStateException("OkHttpClient not initialized");
        }
    }
 

    private static class UserAgentInterceptor implements Interceptor {
        private String userAgent;

        UserAgentInterceptor(String ua) {
            this.userAgent = ua;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request()
                    .newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(request);
        }
    }

    /**
     * Retries a request up to maxRetries times until it succeeds; requests to trusted hosts are not retried.
     */
    private static class RetryInterceptor implements Interceptor {
        /**
         * Counts attempts, not retries: with 3, a request that keeps failing is sent three times
         * in all.
         */
        private static int maxRetries = 3;

        private boolean isTrustedHost(Request request) {
            if (request != null) {
                String host = request.url().host();
                if (trustedHosts.contains(host)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // try the request
            Response response = null;
            boolean responseSuccessful = false;
            int responseCount = 0;
            // For an untrusted host: attempt 1 gets 500, attempt 2 throws and the exception is
            // dropped, and attempt 3 gets 500. The loop then ends and returns that last 500
            // response rather than an error.
            while (!responseSuccessful && responseCount < maxRetries) {

                try {
                    // The answer that is retried is closed, so its connection goes back to the pool.
                    if (response != null) {
                        response.close();
                    }
                    response = chain.proceed(request);
                    // For a trusted host the first response is returned whatever its status. An
                    // exception from proceed still goes to the catch and the request is tried
                    // again.
                    if (isTrustedHost(request)) {
                        break;
                    }
                    responseSuccessful = response.isSuccessful();
                } catch (Exception e) {
                    // Only the last attempt's failure escapes, as a new IOException holding just
                    // the message; earlier failures are dropped.
                    if (responseCount == maxRetries - 1) {
                        throw new IOException(e.getMessage());
                    }
                }
                responseCount++;
            }

            return response;
        }
    }

    /**
     * http get请求, 异步方式，通过Callback得到返回的结果
     *
     * @param url      请求地址
     * @param callback callback
     * @return Call可以用来cancel请求等
     */
    Call enqueueWithCallback(HttpUrl url, @NonNull UrlCallback callback) {
        checkInitialized();
        // A null URL, which HttpUrl.parse returns for text it cannot read, is reported through
        // onError with 404 on the calling thread, and no Call is made.
        if (url == null) {
            callback.onError(404, new RuntimeException("Url is empty"));
            return null;
        }
        Request request = new Request.Builder()
                .url(url)
                .build();
        Header header = new Header("Referer", "https://www.referrer.example/");
        request = addHeaders(request, new Header[]{
                header
        });
        Call call = client.newCall(request);
        // OkHttp runs the call on its dispatcher threads; the returned Call lets the caller cancel
        // it.
        call.enqueue(callback);
        return call;

    }

    public void enqueue(HttpUrl url, Header[] headers, @NonNull UploadCallback uploadCallback) {
        checkInitialized();

        if (url == null) {
            uploadCallback.onError(404, new RuntimeException("Url is empty"));
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .build();
        request = addHeaders(request, headers);
        Call call = client.newCall(request);
        call.enqueue(uploadCallback);
    }

    public void enqueuePost(HttpUrl url, RequestBody requestBody, Header[] headers, @NonNull UploadCallback uploadCallback) {
        checkInitialized();

        if (url == null) {
            uploadCallback.onError(404, new RuntimeException("Url is empty"));
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .build();

        request = withBody(request, requestBody);
        request = addHeaders(request, headers);

        client.newCall(request).enqueue(uploadCallback);

    }

    void init(File cacheDir) {
        // Only the first call builds the client, so a cacheDir passed later is ignored.
        // Interceptors run in the order added: the User-Agent is set once, then the retry loop
        // resends that same request.
        if (client == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .addInterceptor(new UserAgentInterceptor("dailyup"))
                    .addInterceptor(new RetryInterceptor())
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS);

            if (cacheDir != null) {
                // 10 * 5 * 1024 * 1024 = 52,428,800 bytes, a 50 MiB cache.
                clientBuilder.cache(new Cache(cacheDir, 10 * 5 * 1024 * 1024));
            }

            client = clientBuilder
                    .build();

        }
    }

    void addTrustedHosts(List<String> hosts) {
        // A null list is ignored. Duplicates are kept, which does not affect the contains check in
        // the retry step.
        if (hosts != null) {
            trustedHosts.addAll(hosts);
        }
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        // In the URL only spaces are escaped. For example, "a b?x=1" with {k=v} gives "a%20b?x=1&k=v".
        String urlWithParams = url.replace(" ", "%20");

        if (params != null) {
            // An empty map still adds the separator, so "a?x=1" with an empty map gives "a?x=1&".
            urlWithParams += urlWithParams.contains("?") ? "&" : "?";
            return urlWithParams + encodeParams(params);
        } else {
            return urlWithParams;
        }
    }

    /**
     * Uri.encode percent-encodes in UTF-8 every character except letters, digits and _-!.~'()*.
     * The pairs follow the map's iteration order.
     */
    private static String encodeParams(Map<String, String> params) {
        StringBuilder buffer = new StringBuilder();

        Iterator<Map.Entry<String, String>> entryItr = params.entrySet().iterator();
        boolean first = true;
        while (entryItr.hasNext()) {
            if (!first) {
                buffer.append("&");
            } else {
                first = false;
            }
            Map.Entry<String, String> entry = entryItr.next();
            // Keys and values are URL-encoded, and a null value is written as "null".
            buffer.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
        }
        return buffer.toString().trim();
    }
}
