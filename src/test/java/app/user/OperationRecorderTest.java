/*
 * One test that takes the operation recorder end to end. Keys are recorded into a queue held in
 * shared preferences, and upload() sends them to the stub server. The queue and the order id are
 * then read back as empty, and the server's stats endpoint is asked what it received for this
 * device.
 */
package app.user;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class OperationRecorderTest {

    /**
     * The app started the recorder; the screens' keys are queued (two characters each, a repeated
     * "0d" once) and the upload sends them joined, then empties the queue and the order id.
     */
    @Test
    public void recordedKeysReachTheServerOnUploadAndLeaveTheQueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OperationRecorder recorder = OperationRecorder.getInstance();
        // Only the two-character keys are kept, and the second "0d" in a row is dropped: 0a, 0d,
        // (0d), (abc), (""), 0x, 0d gives "0a,0d,0x,0d".
        for (String key : new String[] {"0a", "0d", "0d", "abc", "", "0x", "0d"}) {
            recorder.record(key);
        }
        UserPrefs.setOrderId(context, "order-1");
        // The queue is kept in its own preferences file, named after the package with
        // "_user_operations" appended.
        SharedPreferences queue = context.getSharedPreferences(context.getPackageName()
                + "_user_operations", Context.MODE_PRIVATE);
        assertEquals("0a,0d,0x,0d", queue.getString("user_operation", ""));

        recorder.upload(context);
        // The upload runs in the background, so this polls up to 1000 times at 10 ms (about 10 s)
        // until the order id has been cleared.
        for (int i = 0; i < 1000 && !UserPrefs.getOrderId(context).isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("", queue.getString("user_operation", ""));
        assertEquals("", UserPrefs.getOrderId(context));
        // The stats endpoint reports what the server got for this device id under "va"; only the
        // last 8 characters are compared, which are the four keys joined without commas.
        URL stats = new URL(System.getProperty("api.host") + "stats/operation?deviceid="
                + DeviceInfo.getDeviceId(context));
        try (InputStream in = stats.openStream()) {
            String sent = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("va");
            assertEquals("0a0d0x0d", sent.substring(sent.length() - 8));
        }
    }
}
