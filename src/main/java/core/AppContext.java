package core;

import android.content.Context;

/**
 * The app's context, for code that runs outside any page (the route interceptor); the App sets it
 * at start.
 */
public class AppContext {
    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static Context get() {
        return context;
    }
}
