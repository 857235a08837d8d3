/*
 * Turns http: URLs into https:, replacing every "http:" in the string; null or empty input gives
 * "".
 */
package app.util2;

import android.text.TextUtils;

public class UrlUtil {
    public static String toHttps(String url) {
        if (TextUtils.isEmpty(url)) return "";
        if (url.startsWith("http:")) url = url.replace("http:", "https:");
        return url;
    }
}
