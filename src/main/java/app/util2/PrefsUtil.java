/*
 * Typed access to one private SharedPreferences file named "preference". The runtime type of the
 * default or value picks the matching getter or putter, and callers cast the returned Object.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Set;

public class PrefsUtil {

  public static Object getPreference(@NonNull Context context, @NonNull String key, @NonNull Object defaultValue) {
    if (TextUtils.isEmpty(key) || context == null) {
      // Returns null, not the default, for an empty key or a null context.
      return null;
    }

    Object result;
    try {
      SharedPreferences preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
      if (defaultValue instanceof String) {
        result = preferences.getString(key, (String) defaultValue);
      } else if (defaultValue instanceof Integer) {
        result = preferences.getInt(key, (Integer) defaultValue);
      } else if (defaultValue instanceof Boolean) {
        result = preferences.getBoolean(key, (Boolean) defaultValue);
      } else if (defaultValue instanceof Float) {
        result = preferences.getFloat(key, (Float) defaultValue);
      } else if (defaultValue instanceof Long) {
        result = preferences.getLong(key, (Long) defaultValue);
      } else if (defaultValue instanceof Set) {
        result = preferences.getStringSet(key, (Set<String>) defaultValue);
      } else {
        // Other types, such as Double, are never read, and the default comes back unchanged.
        result = defaultValue;
      }
    } catch (Exception e) {
      // A read failure, such as a key stored with another type, deletes the key and returns the
      // default; reading an int-stored key with default 0L gives 0L.
      context.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().remove(key).apply();
      result = defaultValue;
    }
    return result;
  }

  public static void putPreference(@NonNull Context context, @NonNull String key, @NonNull Object value) {
    if (TextUtils.isEmpty(key)) {
      return;
    }
    SharedPreferences.Editor editor = context.getSharedPreferences("preference", Context.MODE_PRIVATE).edit();
    try {
      if (value instanceof String) {
        editor.putString(key, (String) value);
      } else if (value instanceof Integer) {
        editor.putInt(key, (Integer) value);
      } else if (value instanceof Boolean) {
        editor.putBoolean(key, (Boolean) value);
      } else if (value instanceof Float) {
        editor.putFloat(key, (Float) value);
      } else if (value instanceof Long) {
        editor.putLong(key, (Long) value);
      } else if (value instanceof Set) {
        editor.putStringSet(key, (Set<String>) value);
      }
    } catch (Exception e) {
      // A failed put removes the key in the same edit; an unsupported value type writes nothing.
      editor.remove(key);
    }
    editor.apply();
  }
}
