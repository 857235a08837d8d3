/*
 * Asks the server for a named on/off switch and reports it through SwitchCallback; a failed
 * request, or a missing or false "switch" field, counts as disabled.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import net.ApiClient;
import network.JsonCallback;

public class SwitchChecker {

  public interface SwitchCallback {
    void onEnabled();

    void onDisabled();
  }

  public static void checkSwitch(Context context, String switchName, final SwitchCallback callback) {
    // Invalid arguments return without calling either callback method.
    if (context == null || callback == null || TextUtils.isEmpty(switchName)) return;
    ApiClient.fetchSwitch(context, switchName, new JsonCallback() {
      @Override
      public void onSuccess(JSONObject jsonObject) {
        if (jsonObject.optBoolean("switch")) {
          callback.onEnabled();
        } else {
          callback.onDisabled();
        }
      }

      @Override
      public void onFailure(int statusCode, Throwable throwable) {
        callback.onDisabled();
      }
    });
  }
}
