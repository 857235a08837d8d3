package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Stand-in for the app's API server: an HTTP server on 127.0.0.1 at a free port. The test JVM
 * starts it before the first test (the pom names it as a JUnit listener) and sets the system
 * property "api.host" to its address, which the app reads at start.
 *
 * Each method of Endpoints marked @Endpoint("/path") answers that path with the JSON it returns, or
 * with an error status that it throws as StubServer.Status. Files under stubs/server/data/media are
 * served at /media/...; "{server}" in a data file stands for this server's address.
 *
 * The same answers are given over HTTPS at a second port, "{secure}" in a data file, for the
 * addresses that the app turns into https: ones (images, previews). Its certificate (for 127.0.0.1)
 * is in stubs/server/data/stub.p12, which the test JVM trusts (the pom's javax.net.ssl.trustStore).
 */
public class StubServer extends RunListener {
    static final File DATA = new File("stubs/server/data");

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Endpoint {
        String value();
    }

    /**
     * An error answer: the status and a message, sent as {"status": ..., "message": ...}.
     */
    public static class Status extends RuntimeException {
        final int code;

        public Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static String address;
    private final Map<String, Method> endpoints = new HashMap<>();
    private Endpoints handlers;

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    /**
     * Starts the server once per JVM and returns its address, e.g. http://127.0.0.1:40123/.
     */
    public static synchronized String start() throws IOException, GeneralSecurityException, org.json.JSONException {
        if (address == null) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            address = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            StubServer server = new StubServer();
            server.handlers = new Endpoints(address.substring(0, address.length() - 1),
                    "https://127.0.0.1:" + https.getAddress().getPort());
            for (Method method : Endpoints.class.getMethods()) {
                if (method.isAnnotationPresent(Endpoint.class)) {
                    server.endpoints.put(method.getAnnotation(Endpoint.class).value(), method);
                }
            }
            http.createContext("/", server::handle);
            http.start();
            https.createContext("/", server::handle);
            https.start();
            System.setProperty("api.host", address);
        }
        return address;
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(DATA, "stub.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        // The JDK's TLS sets itself up now, at the test run's start: once the tests' Android
        // sandbox has put its own security provider first, it no longer can.
        context.createSSLEngine();
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                File file = new File(DATA, path.substring(1));
                if (!file.isFile()) {
                    throw new Status(404, "no such file: " + path);
                }
                String type = URLConnection.guessContentTypeFromName(file.getName());
                send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
                return;
            }
            Method method = endpoints.get(path);
            if (method == null) {
                throw new Status(404, "no such endpoint: " + path);
            }
            Object answer = method.invoke(handlers, new Request(exchange.getRequestMethod(), path,
                    query(exchange.getRequestURI().getRawQuery()),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (InvocationTargetException e) {
            sendError(exchange, e.getCause());
        } catch (Exception e) {
            sendError(exchange, e);
        }
    }

    private static void sendError(HttpExchange exchange, Throwable error) throws IOException {
        int code = error instanceof Status ? ((Status) error).code : 500;
        try {
            String body = new JSONObject().put("status", code).put("message", String.valueOf(error.getMessage())).toString();
            send(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
