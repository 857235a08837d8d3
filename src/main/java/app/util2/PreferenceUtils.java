package app.util2;

import android.util.Pair;

/**
 * The named values that go with an analytics event.
 */
public class PreferenceUtils {

    /**
     * The int is sent as its decimal text: 5 becomes "5".
     */
    public static Pair<String, String> createParam(String name, int value) {
        return createNamedParam(name, String.valueOf(value));
    }

    public static Pair<String, String> createNamedParam(String name, String value) {
        return new Pair<>(name, value);
    }
}
