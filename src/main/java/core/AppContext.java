package core;

import android.content.Context;

/**
 * The application's context, for code that has no other at hand; the Application sets it at start.
 */
public class AppContext {
    /**
     * Null until App.onCreate sets it, which it does before any other start step.
     */
    private static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context context) {
        AppContext.context = context;
    }
}
