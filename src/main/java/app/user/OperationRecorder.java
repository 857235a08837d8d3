/*
 * Records short user action keys in a private preferences file and sends them in batches with an
 * upload request. init must run first: until it sets enabled and opens the preferences, every
 * public method returns without doing anything. record appends a two-character key to a
 * comma-separated list stored under "user_operation". upload joins the stored keys with no
 * separator into the "va" parameter, next to account and device fields. When the request ends
 * either way, removeSent drops the keys that were sent and the stored order id is reset; record
 * and removeSent share the stored list and synchronize on the singleton.
 */
package app.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Response;

import app.util2.ChannelInfo;
import app.util2.DeviceInfo;
import app.util2.FileUtils;
import network.UploadCallback;

public class OperationRecorder {

    /**
     * Created lazily by getInstance; it stays disabled until init is called on it.
     */
    private static OperationRecorder instance;

    private SharedPreferences prefs;
    /**
     * One editor from init is shared by every write; each write ends in apply().
     */
    private SharedPreferences.Editor editor;
    /**
     * Set only by init; while false, reads return null and writes are skipped.
     */
    private boolean enabled;

    private OperationRecorder() {
    }

    public static OperationRecorder getInstance() {
        if (instance == null) {
            synchronized (OperationRecorder.class) {
                if (instance == null) {
                    instance = new OperationRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the stored list again on each call, or returns null before init; an absent preference
     * parses to an empty queue, not null.
     */
    private ActionQueue getQueue() {
        if (!enabled) {
            return null;
        }
        if (prefs == null) {
            return null;
        }
        return loadQueue();
    }

    private void saveQueue(ActionQueue list) {
        if (!enabled) {
            return;
        }
        // Stored comma-separated, e.g. keys 0a and 0d become "0a,0d"; loadQueue parses this back.
        String data = list.serialize();
        editor.putString("user_operation", data).apply();
    }

    public void clear() {
        if (!enabled) {
            return;
        }
        if (editor == null) {
            return;
        }
        // Clears the whole preferences file opened in init, not just the queue entry.
        editor.clear().apply();
    }

    /**
     * Takes the first count keys off the stored queue; those recorded after them stay. It runs on
     * the upload's thread, so it and record hold the lock.
     */
    private synchronized void removeSent(int count) {
        ActionQueue list = getQueue();
        if (list == null) {
            return;
        }
        // Example: upload sent 3 keys and 2 were recorded meanwhile, so the 5 stored keys lose
        // their first 3. Math.min covers a queue that has shrunk below count, e.g. after clear().
        list.subList(0, Math.min(count, list.size())).clear();
        saveQueue(list);
    }

    private void log(String message) {

    }

    @SuppressLint("CommitPrefEdits")
    public OperationRecorder init(Context context) {
        // The application context is kept, so the singleton does not hold onto the caller's
        // context.
        context = context.getApplicationContext();
        prefs = context.getSharedPreferences(context.getPackageName()
                + "_user_operations", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Set last, after prefs and editor exist, because several methods check only this flag
        // before using them.
        enabled = true;
        return this;
    }

    public void upload(final Context context) {
        if (!enabled) {
            return;
        }

        ActionQueue queue = getQueue();
        if (queue == null) {
            return;
        }
        // Keys are joined with no separator, e.g. queue [0a, 0d] gives "0a0d"; an empty queue
        // gives "" and nothing is sent.
        String actions = queue.toString();
        if (TextUtils.isEmpty(actions)) {
            return;
        }
        HashMap<String, String> params = buildUploadParams(context);
        params.put("va", actions);

        // The keys sent and the stored order id are cleared on both success and failure, so a
        // failed upload does not send the same actions again; keys recorded meanwhile stay.
        final int sent = queue.size();
        StatsUploader.upload(context, params, new UploadCallback() {
            @Override
            public void onResult(Object result) {
                OperationRecorder.this.log("clear action after upload successfully");
                OperationRecorder.this.removeSent(sent);
                UserPrefs.setOrderId(context, "");
            }

            @Override
            public void onError(int statusCode, Throwable cause) {
                OperationRecorder.this.log("clear action after upload failure");
                OperationRecorder.this.removeSent(sent);
                UserPrefs.setOrderId(context, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any response other than 200, including other 2xx codes or a null response, goes
                // through onError with code 404, so the same cleanup runs.
                if (response == null || response.code() != HttpURLConnection.HTTP_OK) {
                    onError(404, new RuntimeException("user action on failure"));
                    return;
                }
                onResult(response);
            }
        });

    }

    /**
     * A null context yields an empty map, to which upload still adds "va".
     */
    private HashMap<String, String> buildUploadParams(Context context) {
        HashMap<String, String> param = new HashMap<>();
        if (context == null) {
            return param;
        }

        // base
        param.put("c", ChannelInfo.getChannel(context));
        param.put("v", String.valueOf(FileUtils.getVersionCode(context)));
        param.put("deviceid", DeviceInfo.getDeviceId(context));
        param.put("uid", String.valueOf(UserPrefs.getUserId(context)));
        param.put("isPayed", String.valueOf(UserPrefs.isFormal(context)));
        param.put("isLogined", String.valueOf(UserPrefs.isLoggedIn(context)));
        param.put("isSubscribed", String.valueOf(UserPrefs.hasSubscription(context)));
        // The order id is sent only while one is stored; the upload callbacks reset it to empty,
        // so later uploads omit it unless it is set again.
        String orderId = UserPrefs.getOrderId(context);
        if (!TextUtils.isEmpty(orderId)) {
            param.put("orderid", orderId);
        }

        // device
        long availableMemory = SystemInfo.getAvailableMemory(context);
        if (availableMemory > 0) {
            param.put("available_memory", String.valueOf(availableMemory));
        }
        long totalMemory = SystemInfo.getTotalMemory(context);
        if (totalMemory > 0) {
            param.put("total_memory", String.valueOf(totalMemory));
        }
        String brand = SystemInfo.getBrand();
        if (!TextUtils.isEmpty(brand)) {
            param.put("brand", brand);
        }
        String cpuAbi = SystemInfo.getCpuAbi();
        if (!TextUtils.isEmpty(cpuAbi)) {
            param.put("cpu_abi", cpuAbi);
        }
        long cpuMaxFreq = SystemInfo.getCpuMaxFreq();
        if (cpuMaxFreq > 0) {
            param.put("cpu_max_freq", String.valueOf(cpuMaxFreq));
        }
        long cpuMinFreq = SystemInfo.getCpuMinFreq();
        if (cpuMinFreq > 0) {
            param.put("cpu_min_freq", String.valueOf(cpuMinFreq));
        }
        String cpuName = SystemInfo.getCpuName();
        if (!TextUtils.isEmpty(cpuName)) {
            param.put("cpu_name", cpuName);
        }
        String drive = SystemInfo.getDrive();
        if (!TextUtils.isEmpty(drive)) {
            param.put("drive", drive);
        }
        String host = SystemInfo.getHost();
        if (!TextUtils.isEmpty(host)) {
            param.put("host", host);
        }
        String model = SystemInfo.getModel();
        if (!TextUtils.isEmpty(model)) {
            param.put("model", model);
        }
        String kernelInfo = SystemInfo.getKernelInfo();
        if (!TextUtils.isEmpty(kernelInfo)) {
            param.put("kernel_info", kernelInfo);
        }
        String sammi = DeviceInfo.getSammi();
        if (!TextUtils.isEmpty(sammi)) {
            param.put("sammi", sammi);
        }
        String osVer = SystemInfo.getOsVersion();
        if (!TextUtils.isEmpty(osVer)) {
            param.put("os_ver", osVer);
        }
        String product = SystemInfo.getProduct();
        if (!TextUtils.isEmpty(product)) {
            param.put("product", product);
        }
        String sdkVer = SystemInfo.getSdkVersion();
        if (!TextUtils.isEmpty(sdkVer)) {
            param.put("sdk_ver", sdkVer);
        }
        String serialNum = SystemInfo.getSerialNumber();
        if (!TextUtils.isEmpty(serialNum)) {
            param.put("serial_num", serialNum);
        }

        // Disk size lookups are wrapped, so an exception only leaves that field out instead of
        // aborting the upload.
        try {
            long totalSize = SystemInfo.getTotalDiskSize();
            if (totalSize > 0) {
                param.put("total_disk_size", String.valueOf(totalSize));
            }
        } catch (Exception e) {
        }
        try {
            long availableSize = SystemInfo.getAvailableDiskSize();
            if (availableSize > 0) {
                param.put("available_disk_size", String.valueOf(availableSize));
            }
        } catch (Exception e) {
        }

        return param;
    }

    /**
     * Synchronized with removeSent, so a key recorded during an upload's cleanup is not lost when
     * either method saves the list.
     */
    public synchronized void record(String key) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Only two-character keys are kept, e.g. "0d"; anything else is dropped.
        if (key.length() != 2) {
            log("user operation key is illegal .");
            return;
        }

        ActionQueue list = getQueue();
        // With no stored keys, this key is written as the whole value, which parse reads as a
        // one-element queue.
        if (list == null || list.size() <= 0) {
            editor.putString("user_operation", key).apply();
            return;
        }
        String last = list.getLast();
        // A "0d" directly after another "0d" is dropped, so a run of them is stored once; other
        // repeated keys are kept.
        if (key.equals("0d")
                && last.equals("0d")) {
            log("filter same dpad key action");
            return;
        }
        // Each call reads, appends to and rewrites the whole list, so its cost grows with the
        // queue until an upload trims it.
        list.add(key);
        log(list.toString());

        saveQueue(list);
    }

    private ActionQueue loadQueue() {
        if (!enabled) {
            return null;
        }
        String data = prefs.getString("user_operation", "");
        return ActionQueue.parse(data);
    }

    /**
     * A list of keys with two encodings: serialize for storage and toString for the upload
     * parameter.
     */
    public static class ActionQueue extends LinkedList<String> {
        public String serialize() {
            StringBuilder dataBuilder = new StringBuilder();
            for (String action : this) {
                dataBuilder.append(action).append(",");
            }
            if (dataBuilder.length() > 0) {
                // Drops the trailing comma; an empty queue serializes to "".
                dataBuilder.setLength(dataBuilder.length() - 1);
            }
            return dataBuilder.toString();
        }

        /**
         * Splitting on commas and skipping empty pieces means "0a,,0d" gives [0a, 0d].
         */
        static ActionQueue parse(String data) {
            ActionQueue list = new ActionQueue();

            if (TextUtils.isEmpty(data)) {
                return list;
            }
            // 00,00,00,00
            String[] keys = data.split(",");

            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    list.add(key);
                }
            }

            return list;
        }

        @Override
        public String toString() {
            String value = "";
            for (String key : this) {
                value += key;
            }
            return value;
        }
    }

}
