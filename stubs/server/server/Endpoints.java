package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API: one method per endpoint that the app calls, each answering from the
 * data files in stubs/server/data (one per resource) and from what it holds in memory (the users).
 */
public class Endpoints {
    private final String server;
    private final String secure;
    private final Map<String, JSONObject> users = new HashMap<>();

    Endpoints(String server, String secure) throws IOException, JSONException {
        this.server = server;
        this.secure = secure;
        JSONArray list = data("users").getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            users.put(list.getJSONObject(i).getString("uid"), list.getJSONObject(i));
        }
    }

    /**
     * The data file stubs/server/data/NAME.json, with "{server}" replaced by this server's address
     * and "{secure}" by its HTTPS address.
     */
    JSONObject data(String name) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(new File(StubServer.DATA, name + ".json").toPath()),
                StandardCharsets.UTF_8);
        return new JSONObject(text.replace("{server}", server).replace("{secure}", secure));
    }

    @StubServer.Endpoint("/api/get/config")
    public JSONObject onlineConfig(Request request) throws IOException, JSONException {
        return data("config");
    }

    @StubServer.Endpoint("/api/get/splash")
    public JSONObject splash(Request request) throws IOException, JSONException {
        return data("splash");
    }

    @StubServer.Endpoint("/api/get/backdialog")
    public JSONObject backDialog(Request request) throws IOException, JSONException {
        return data("backdialog");
    }

    /**
     * Users who are not known (uid 0 is nobody logged in) follow no account.
     */
    @StubServer.Endpoint("/api/user/subscribe")
    public JSONObject subscribe(Request request) throws JSONException {
        JSONObject user = users.get(request.param("uid"));
        return new JSONObject().put("subscribe", user != null && user.optBoolean("subscribe"));
    }

    /**
     * The newest version (update.json: its APK in media, with the file's MD5) when the version
     * sent ("v") is older; else only the newest version's number.
     */
    @StubServer.Endpoint("/api/update/info")
    public JSONObject updateInfo(Request request) throws IOException, JSONException {
        JSONObject update = data("update");
        if (Integer.parseInt(request.param("v")) < update.getInt("version")) {
            return update;
        }
        return new JSONObject().put("version", update.getInt("version"));
    }

    /**
     * The lesson of "lesson_id" with its actions: {"lesson": {...}}.
     */
    @StubServer.Endpoint("/api/lesson/detail")
    public JSONObject lesson(Request request) throws IOException, JSONException {
        JSONArray lessons = data("lessons").getJSONArray("lessons");
        for (int i = 0; i < lessons.length(); i++) {
            if (String.valueOf(lessons.getJSONObject(i).getInt("id")).equals(request.param("lesson_id"))) {
                return new JSONObject().put("lesson", lessons.getJSONObject(i));
            }
        }
        throw new StubServer.Status(404, "no such lesson: " + request.param("lesson_id"));
    }

    @StubServer.Endpoint("/api/get/playfinish")
    public JSONObject playFinish(Request request) throws IOException, JSONException {
        return data("playfinish");
    }
}
