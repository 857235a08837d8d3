/*
 * Checks that Glide's loader for String URLs, taken from the module that the manifest declares,
 * fetches through OkHttp and sends the module's headers. A local JDK HTTP server records the
 * request headers of one image fetch, and the test compares them after stopping the server.
 */
package com.seldetec.common.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationModuleTest {

    @Test
    public void imageRequestsGoThroughOkHttpWithTheModuleHeaders() throws Exception {
        AtomicReference<Headers> received = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Saved before the reply is sent, so the headers are already set when loadData
            // returns.
            received.set(exchange.getRequestHeaders());
            // A one-byte body is declared and written, so the fetch completes.
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write(1);
            exchange.close();
        });
        server.start();
        try {
            // The loader for String models comes from the module that the manifest declares.
            DataFetcher<InputStream> fetcher = Glide.buildStreamModelLoader(String.class, RuntimeEnvironment.getApplication())
                    .getResourceFetcher("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", 10, 10);
            assertTrue(fetcher instanceof OkHttpStreamFetcher);
            // Runs the fetch synchronously and closes the returned stream.
            fetcher.loadData(Priority.NORMAL).close();
            fetcher.cleanup();
        } finally {
            server.stop(0);
        }
        assertEquals("DailyUp", received.get().getFirst("App-Agent"));
        // The User-Agent must start like a browser's.
        assertTrue(received.get().getFirst("User-Agent").startsWith("Mozilla/5.0"));
    }
}
