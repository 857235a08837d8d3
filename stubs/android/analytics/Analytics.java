/*
 * Keeps one shared instance whose synchronized record turns each call into its name plus
 * Arrays.toString of its arguments. Context arguments are left out, and varargs are first
 * flattened into one string. getEvents hands back a copy, so callers cannot change the log.
 */
package analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the analytics SDK that the app reports its events and pages to: each call is kept in
 * memory as one line (method name and arguments) readable with getEvents(); nothing is sent.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    private final List<String> events = new ArrayList<>();

    public static Analytics getInstance() {
        return instance;
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized void record(String method, Object... arguments) {
        events.add(method + " " + Arrays.toString(arguments));
    }

    public void init(Context context, String appKey, boolean debug) {
        record("init", appKey, debug);
    }

    public void trackEvent(String event) {
        record("trackEvent", event);
    }

    public void trackEvent(String event, String value) {
        record("trackEvent", event, value);
    }

    public void trackEventValue(String event, String value) {
        record("trackEventValue", event, value);
    }

    public void trackPage(String page) {
        record("trackPage", page);
    }

    public void trackPageEnd(Context context, String page) {
        record("trackPageEnd", page);
    }

    public void onPageStart(Context context, String page) {
        record("onPageStart", page);
    }

    public void onPageEnd(Context context, String page) {
        record("onPageEnd", page);
    }

    public void enterPage(Context context, String page) {
        record("enterPage", page);
    }

    public void leavePage(Context context, String page) {
        record("leavePage", page);
    }

    public void onEvent(String event) {
        record("onEvent", event);
    }

    public void onEvent(String event, String value) {
        record("onEvent", event, value);
    }

    public void onEventWithValue(String event, String value) {
        record("onEventWithValue", event, value);
    }

    public void onEventWithParams(String event, Object... params) {
        record("onEventWithParams", event, Arrays.toString(params));
    }

    public void logEvent(String event) {
        record("logEvent", event);
    }

    public void logEvent(String event, String value) {
        record("logEvent", event, value);
    }

    public void logEventWithParam(String event, String value) {
        record("logEventWithParam", event, value);
    }

    public void logEventWithParams(String event, Object... params) {
        record("logEventWithParams", event, Arrays.toString(params));
    }

    public void logPageEvent(String page, String event) {
        record("logPageEvent", page, event);
    }

    public void logCustomEvent(String event) {
        record("logCustomEvent", event);
    }

    public void logVideoError(String userId, String lessonId, String what, String deviceId, String index) {
        record("logVideoError", userId, lessonId, what, deviceId, index);
    }

    public void logDownload(Context context, String lessonId, int type, long millis, String result) {
        record("logDownload", lessonId, type, millis, result);
    }
}
