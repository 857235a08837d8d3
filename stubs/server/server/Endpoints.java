package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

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
    /** The users who have had their spin of the prize wheel. */
    private final Set<String> spun = new HashSet<>();
    /** The orders made, by their "uuid". */
    private final Map<String, JSONObject> orders = new HashMap<>();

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
     * Without a code: texts a new four-digit code to the number (read at /phone/sms), with status
     * 2, since the app takes status 1 for a login. With one: a right code logs the device in as the
     * number's user (a new user for a new number).
     */
    @StubServer.Endpoint("/api/user/smslogin")
    public JSONObject smsLogin(Request request) throws JSONException {
        String mobile = request.param("mobile");
        if (request.param("vcode").isEmpty()) {
            smsCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
            return new JSONObject().put("status", 2).put("msg", "A code was sent to " + mobile);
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
     * Ends the login of the device that asks.
     */
    @StubServer.Endpoint("/api/user/logout")
    public JSONObject logout(Request request) throws JSONException {
        loggedIn.remove(request.param("deviceid"));
        return new JSONObject().put("success", true);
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
     * The home's tip and dialogs; the membership offer, the notice and the leave dialog go to known
     * users only.
     */
    @StubServer.Endpoint("/api/get/homeconfig")
    public JSONObject homeConfig(Request request) throws IOException, JSONException {
        JSONObject config = data("homeconfig");
        if (!users.containsKey(request.param("uid"))) {
            config.remove("updateVipDialog");
            config.remove("dialog");
            config.remove("logoutDialog");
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

    /**
     * The subjects with their lessons.
     */
    @StubServer.Endpoint("/api/lesson/classmore")
    public JSONObject moreClasses(Request request) throws IOException, JSONException {
        return data("classmore");
    }

    /**
     * Binds the number to the user (uid) with the last code texted to it (/api/user/smslogin
     * without a code sends one).
     */
    @StubServer.Endpoint("/api/user/smsbind")
    public JSONObject bindMobile(Request request) throws JSONException {
        JSONObject user = users.get(request.param("uid"));
        String mobile = request.param("mobile");
        if (user == null) {
            return new JSONObject().put("status", 0).put("msg", "no such user");
        }
        if (!request.param("vcode").equals(smsCodes.get(mobile))) {
            return new JSONObject().put("status", 0).put("msg", "Wrong code");
        }
        smsCodes.remove(mobile);
        user.put("mobile", mobile);
        return new JSONObject().put("status", 1).put("msg", mobile + " is bound to your account");
    }

    @StubServer.Endpoint("/api/game/rules")
    public JSONObject gameRules(Request request) throws IOException, JSONException {
        return new JSONObject().put("rules", data("game").getJSONArray("rules"));
    }

    /**
     * A known user's one spin of the prize wheel wins one of the prizes at random; later spins
     * win nothing.
     */
    @StubServer.Endpoint("/api/game/draw")
    public JSONObject draw(Request request) throws IOException, JSONException {
        if (!users.containsKey(request.param("uid")) || !spun.add(request.param("uid"))) {
            return new JSONObject().put("status", 0).put("msg", "No spins left");
        }
        JSONArray prizes = data("game").getJSONArray("prizes");
        return prizes.getJSONObject(random.nextInt(prizes.length())).put("status", 1);
    }

    /**
     * The packages on sale ("list") and the activity banner ("tips").
     */
    @StubServer.Endpoint("/api/productlist")
    public JSONObject products(Request request) throws IOException, JSONException {
        return data("products");
    }

    /**
     * A new order of a package on sale, for the user and at the price sent. It stays unpaid:
     * nothing here pays it.
     */
    @StubServer.Endpoint("/api/pay/order")
    public JSONObject order(Request request) throws IOException, JSONException {
        if (!users.containsKey(request.param("user_id"))) {
            throw new StubServer.Status(404, "no such user: " + request.param("user_id"));
        }
        JSONArray products = data("products").getJSONArray("list");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("id").equals(request.param("product_id"))) {
                JSONObject order = new JSONObject().put("uuid", UUID.randomUUID().toString())
                        .put("product_id", request.param("product_id")).put("price", request.param("price"))
                        .put("user_id", request.param("user_id")).put("c", request.param("c")).put("paid", false);
                orders.put(order.getString("uuid"), order);
                return order;
            }
        }
        throw new StubServer.Status(404, "no such product: " + request.param("product_id"));
    }

    /**
     * The pay service's side: the order of "uuid" as it was made.
     */
    @StubServer.Endpoint("/pay/order")
    public JSONObject payOrder(Request request) {
        JSONObject order = orders.get(request.param("uuid"));
        if (order == null) {
            throw new StubServer.Status(404, "no such order: " + request.param("uuid"));
        }
        return order;
    }

    /**
     * Whether the feature "name" is on (switches.json); unknown features are off.
     */
    @StubServer.Endpoint("/api/get/switch")
    public JSONObject featureSwitch(Request request) throws IOException, JSONException {
        return new JSONObject().put("switch", data("switches").optBoolean(request.param("name")));
    }
}
