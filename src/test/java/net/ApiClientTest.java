/*
 * Exercises the HTTP client against the test host (api.host) and against a local HttpServer.
 * Answer keeps what JsonCallback hands to onSuccess or onFailure. await polls, sleeping real time
 * while the network thread works and idling the main looper so the posted callback can run.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import network.JsonCallback;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Keeps what the callback got, on the main thread, where JsonCallback delivers it.
     */
    static class Answer extends JsonCallback {
        JSONObject json;
        /**
         * -1 means no failure has been reported yet. await stops as soon as json or status
         * changes.
         */
        int status = -1;

        @Override
        public void onSuccess(JSONObject json) {
            this.json = json;
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            status = statusCode;
        }

        Answer await() throws InterruptedException {
            // Polls for up to 1000 rounds of 10 ms, about ten seconds. On timeout it still
            // returns, leaving json null and status -1, so the asserts that follow fail.
            for (int i = 0; i < 1000 && json == null && status == -1; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Test
    public void aJsonCallGetsTheServersAnswerParsed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Answer answer = new Answer();
        ApiClient.requestSplashConfig(context, answer);
        answer.await();
        assertEquals("game", answer.json.getString("action"));
        assertEquals(System.getProperty("api.host") + "media/splash_ad.png", answer.json.getString("img"));
    }

    @Test
    public void anErrorStatusReachesOnFailure() throws Exception {
        Answer answer = new Answer();
        ApiClient.get(RuntimeEnvironment.getApplication(), "api/no/such/call", null, answer);
        answer.await();
        // A path the server does not know reaches onFailure with its 404 as statusCode.
        assertEquals(404, answer.status);
    }

    @Test
    public void aRetriedAnswerIsClosedSoItsConnectionServesTheNextTry() throws Exception {
        // The set is synchronized because the handler runs on the server's own threads.
        final Set<Integer> clientPorts = Collections.synchronizedSet(new HashSet<Integer>());
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            clientPorts.add(exchange.getRemoteAddress().getPort());
            // The declared length of 4 matches the body "busy", so the response ends cleanly and
            // the connection can stay open.
            exchange.sendResponseHeaders(503, 4);
            exchange.getResponseBody().write("busy".getBytes());
            exchange.close();
        });
        server.start();
        try {
            OkHttpManager manager = new OkHttpManager();
            manager.init(null);
            Answer answer = new Answer();
            manager.enqueue(HttpUrl.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/"), null, answer);
            answer.await();
            assertEquals(503, answer.status);
            // A single client port means every request, retries included, came over one
            // connection.
            assertEquals(1, clientPorts.size());
        } finally {
            // The server is stopped in finally, so a failed assert still frees the port.
            server.stop(0);
        }
    }

    @Test
    public void appendedParamsAreUrlEncoded() {
        Map<String, String> params = new HashMap<>();
        params.put("q", "a&b=c #1");
        // Here "&", "=", space and "#" become %26, %3D, %20 and %23. The new parameter is joined
        // to the existing query with "&".
        assertEquals("http://h.example/s?x=1&q=a%26b%3Dc%20%231",
                OkHttpManager.appendParams("http://h.example/s?x=1", params));
    }
}
