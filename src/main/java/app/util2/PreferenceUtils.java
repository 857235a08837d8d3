package app.util2;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Builds the named parameters of an analytics event (Analytics.onEventWithParams).
 */
public class PreferenceUtils {

    public static Map.Entry<String, String> param(String name, String value) {
        return new AbstractMap.SimpleEntry<>(name, value);
    }
}
