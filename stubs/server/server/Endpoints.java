package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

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
    private final Random random = new Random();
    /** The device that shows each login QR code. */
    private final Map<String, String> loginCodes = new HashMap<>();
    /** The devices whose login went through (by a scan or an SMS code), with their user's uid. */
    private final Map<String, String> loggedIn = new HashMap<>();
    /** The last SMS code sent to each phone number. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Each user's lessons played (the history that the app syncs), by uid. */
    private final Map<String, JSONArray> histories = new HashMap<>();
    /** The user actions that each device uploaded, in the order they came. */
    private final Map<String, String> operations = new HashMap<>();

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
     * A new login QR code for the device: the address that a phone opens by scanning it
     * (/phone/scan). The device's login stays pending until then.
     */
    @StubServer.Endpoint("/api/user/wxlogin")
    public JSONObject wechatLogin(Request request) throws JSONException {
        String code = Long.toHexString(random.nextLong());
        loginCodes.put(code, request.param("deviceid"));
        loggedIn.remove(request.param("deviceid"));
        return new JSONObject().put("code_url", server + "/phone/scan?code=" + code);
    }

    /**
     * The device's login: "activate" 0 while pending; once a scan or an SMS code logged it in, the
     * user with "activate" 1, until the device asks for a new login code.
     */
    @StubServer.Endpoint("/api/user/wxuser")
    public JSONObject wechatUser(Request request) throws JSONException {
        String uid = loggedIn.get(request.param("deviceid"));
        if (uid == null) {
            return new JSONObject().put("activate", 0);
        }
        JSONObject user = users.get(uid);
        return new JSONObject(user.toString()).put("activate", 1)
                .put("userName", (user.optString("fname") + " " + user.optString("lname")).trim())
                .put("access_token", Long.toHexString(random.nextLong()));
    }

    /**
     * Without a code: texts a new four-digit code to the number (read at /phone/sms). With one: a
     * right code logs the device in as the number's user (a new user for a new number).
     */
    @StubServer.Endpoint("/api/user/smslogin")
    public JSONObject smsLogin(Request request) throws JSONException {
        String mobile = request.param("mobile");
        if (request.param("vcode").isEmpty()) {
            smsCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
            return new JSONObject().put("status", 1).put("msg", "A code was sent to " + mobile);
        }
        if (!request.param("vcode").equals(smsCodes.get(mobile))) {
            return new JSONObject().put("status", 0).put("msg", "Wrong code");
        }
        smsCodes.remove(mobile);
        JSONObject user = null;
        for (JSONObject known : users.values()) {
            if (mobile.equals(known.optString("mobile"))) {
                user = known;
            }
        }
        if (user == null) {
            user = new JSONObject().put("uid", String.valueOf(100 + users.size())).put("mobile", mobile).put("formal", 0);
            users.put(user.getString("uid"), user);
        }
        loggedIn.put(request.param("deviceid"), user.getString("uid"));
        return new JSONObject().put("status", 1).put("msg", "Logged in as " + mobile);
    }

    /**
     * The user's profile; an unknown uid gets a "status" (the app then clears its user).
     */
    @StubServer.Endpoint("/api/user")
    public JSONObject user(Request request) throws JSONException {
        JSONObject user = users.get(request.param("uid"));
        return user != null ? user : new JSONObject().put("status", 1).put("msg", "no such user");
    }

    /**
     * The phone's side of a QR login: opening the scanned address logs the code's device in as
     * the phone's user (uid).
     */
    @StubServer.Endpoint("/phone/scan")
    public JSONObject scan(Request request) throws JSONException {
        if (!users.containsKey(request.param("uid"))) {
            throw new StubServer.Status(404, "no such user: " + request.param("uid"));
        }
        String device = loginCodes.remove(request.param("code"));
        if (device == null) {
            throw new StubServer.Status(404, "no such login code: " + request.param("code"));
        }
        loggedIn.put(device, request.param("uid"));
        return new JSONObject().put("status", 1).put("msg", "scanned");
    }

    /**
     * The phone's side of an SMS login: the last code texted to the number.
     */
    @StubServer.Endpoint("/phone/sms")
    public JSONObject sms(Request request) throws JSONException {
        String code = smsCodes.get(request.param("mobile"));
        if (code == null) {
            throw new StubServer.Status(404, "no message for " + request.param("mobile"));
        }
        return new JSONObject().put("mobile", request.param("mobile")).put("code", code);
    }

    /**
     * The classes with their lessons: the home's rows.
     */
    @StubServer.Endpoint("/api/lesson/classall")
    public JSONObject classes(Request request) throws IOException, JSONException {
        return data("classes");
    }

    /**
     * The home's tip and dialogs; the membership offer and the notice go to known users only.
     */
    @StubServer.Endpoint("/api/get/homeconfig")
    public JSONObject homeConfig(Request request) throws IOException, JSONException {
        JSONObject config = data("homeconfig");
        if (!users.containsKey(request.param("uid"))) {
            config.remove("updateVipDialog");
            config.remove("dialog");
        }
        return config;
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

    /**
     * A lesson played by the user "uid" (lesson_id, mode, progress) goes into the user's history.
     */
    @StubServer.Endpoint("/api/sync/addhistory")
    public JSONObject addHistory(Request request) throws JSONException {
        JSONObject entry = request.json();
        entry.put("updated_timestamp", System.currentTimeMillis());
        histories.computeIfAbsent(entry.getString("uid"), uid -> new JSONArray()).put(entry);
        return new JSONObject().put("success", true);
    }

    @StubServer.Endpoint("/api/sync/gethistory")
    public JSONObject history(Request request) throws JSONException {
        return new JSONObject().put("history", histories.getOrDefault(request.param("uid"), new JSONArray()));
    }

    /**
     * The recorded user actions (va: two-character keys joined) with the device's facts: the
     * actions are kept after the device's earlier ones.
     */
    @StubServer.Endpoint("/api/stats/operation")
    public JSONObject operation(Request request) throws JSONException {
        operations.merge(request.param("deviceid"), request.param("va"), String::concat);
        return new JSONObject().put("status", 0);
    }

    /**
     * What the device's uploads carried so far (va), as the server's statistics show it.
     */
    @StubServer.Endpoint("/stats/operation")
    public JSONObject operations(Request request) throws JSONException {
        return new JSONObject().put("va", operations.getOrDefault(request.param("deviceid"), ""));
    }
}
