/*
 * Wraps a name and value pair; both getters return an empty string in place of a null or empty
 * part.
 */
package net;

import android.text.TextUtils;
import android.util.Pair;

public class Header {
    private Pair<String, String> pair;

    public Header(String name, String value) {
        pair = new Pair<>(name, value);
    }

    public String getName() {
        return !TextUtils.isEmpty(pair.first) ? pair.first : "";
    }

    public String getValue() {
        return !TextUtils.isEmpty(pair.second) ? pair.second : "";
    }
}
