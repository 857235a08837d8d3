package core;

import android.content.Context;

/**
 * The application's context, for code that is handed none (the router's interceptors); the
 * Application sets it at start.
 */
public class AppContext {
    private static Context context;

    public static void init(Context application) {
        context = application.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
