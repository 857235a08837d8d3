/*
 * A lazily created singleton holds the app's AppConfig. fetchConfig first restores the JSON cached
 * in preferences, then requests the online config. On success it rebuilds the config from the
 * response and writes the JSON, along with its contact_num, icp_text and notice_artificial fields,
 * to preferences for the next start. Until a config is loaded, getConfig falls back to a default
 * AppConfig.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import net.ApiClient;
import app.lesson.AppConfig;
import network.JsonCallback;

public class OnlineConfigManager {
    private static OnlineConfigManager instance;
    private AppConfig config;

    private OnlineConfigManager() {
    }

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (OnlineConfigManager.class) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 读取缓存配置
     */
    private void loadCachedConfig(Context context) {
        String cachedConfig = (String) PrefsUtil.getPreference(context, "KEY_ONLINE_CONFIG", "");
        // Nothing is cached before the first successful fetch.
        if (TextUtils.isEmpty(cachedConfig)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(cachedConfig);
            updateConfig(jsonObject);
        } catch (JSONException e) {
            // An unparsable cache is logged and the current config is kept.
            Log.e("OnlineConfig", e.getMessage());
        }
    }

    /**
     * 保存配置
     */
    private void saveConfig(Context context, JSONObject jsonObject) {
        if (context == null || jsonObject == null) {
            return;
        }
        config = new AppConfig(jsonObject);
        PrefsUtil.putPreference(context, "KEY_ONLINE_CONFIG", jsonObject.toString());

        PrefsUtil.putPreference(context, "CONFIG_CONTACT_NUM", jsonObject.optString("contact_num"));

        try {
            PrefsUtil.putPreference(context, "APP_ICP_TEXT", jsonObject.optString("icp_text"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        PrefsUtil.putPreference(context, "CONFIG_NOTICE_ARTIFICIAL", jsonObject.optString("notice_artificial"));
    }

    private void updateConfig(JSONObject jsonObject) {
        // A null or empty object leaves the previous config in place.
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }
        config = new AppConfig(jsonObject);
    }

    public AppConfig getConfig() {
        // Never returns null: a default AppConfig is created and kept.
        if (config == null) {
            config = new AppConfig();
        }
        return config;
    }

    public void fetchConfig(final Context context) {
        if (context == null) {
            return;
        }
        loadCachedConfig(context);

        ApiClient.fetchOnlineConfig(context, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    return;
                }
                // The in-memory config is replaced first, then the response is persisted for later
                // starts.
                updateConfig(json);
                saveConfig(context, json);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {

            }
        });
    }
}
