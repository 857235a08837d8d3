package notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;

import analytics.Analytics;
import login.LoginLauncher;

/**
 * Shows the dialogs that the server's config describes ("title", "content", and the button texts
 * "ok" and "cancel").
 */
public class DialogUtils {

    /**
     * A dialog whose ok button does the config's "action": "quit" closes the page, "pay" opens the
     * pay page; cancel only closes the dialog. The name tells the dialogs apart in the analytics.
     */
    public static void showDialog(final Activity activity, JSONObject config, final String name) {
        // optString gives "" when "action" is missing; any value other than "quit" or "pay" makes
        // ok close only the dialog.
        final String action = config.optString("action");
        // Logged before the dialog is built, so each call counts as one show.
        Analytics.getInstance().logEvent("dialog_show", name);
        new AlertDialog.Builder(activity)
                .setTitle(config.optString("title"))
                .setMessage(config.optString("content"))
                .setPositiveButton(config.optString("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logged before the action, so a "quit" is counted even though the page
                        // then closes.
                        Analytics.getInstance().logEvent("dialog_ok", name);
                        if ("quit".equals(action)) {
                            activity.finish();
                        } else if ("pay".equals(action)) {
                            LoginLauncher.startPayPage(activity);
                        }
                    }
                })
                .setNegativeButton(config.optString("cancel"), null)
                .show();
    }

    /**
     * A notice with one button that closes it.
     */
    public static void showNoticeDialog(Activity activity, JSONObject config) {
        // The ok button has no listener, so pressing it only closes the dialog; nothing is logged.
        new AlertDialog.Builder(activity)
                .setTitle(config.optString("title"))
                .setMessage(config.optString("content"))
                .setPositiveButton(config.optString("ok"), null)
                .show();
    }
}
