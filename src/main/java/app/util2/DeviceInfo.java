package app.util2;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id sent with every request: the system's ANDROID_ID, or where the system has none an
 * id made once and kept in the preferences.
 */
public class DeviceInfo {
    private static String deviceId;

    public static void init(Context context) {
        // The id is worked out once per process; later calls return the kept value.
        if (deviceId != null) {
            return;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Where ANDROID_ID is empty, the stored id is used. Failing that, a new 32-character hex
        // UUID is made and stored, so it lasts across restarts.
        if (TextUtils.isEmpty(id)) {
            id = (String) PrefsUtil.getPreference(context, "DEVICE_ID", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefsUtil.putPreference(context, "DEVICE_ID", id);
            }
        }
        deviceId = id;
    }

    public static String getDeviceId(Context context) {
        init(context);
        return deviceId;
    }

    /**
     * The "sammi" value of the action upload: nothing on this device holds one, so it is empty and
     * the upload leaves it out.
     */
    public static String getSammi() {
        return "";
    }
}
