package server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the stub server: its method, path, query parameters and body.
 */
public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final String body;

    Request(String method, String path, Map<String, String> params, String body) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
    }

    /**
     * The query parameter, or "" when it was not sent.
     */
    public String param(String name) {
        String value = params.get(name);
        return value != null ? value : "";
    }

    /**
     * The body as a JSON object (ApiClient.postJson sends one).
     */
    public JSONObject json() throws JSONException {
        return new JSONObject(body);
    }
}
