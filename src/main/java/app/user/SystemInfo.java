/*
 * Gathers device facts from Build constants, system services (ActivityManager for memory, StatFs
 * for the data partition) and kernel files under /sys and /proc. Every method is static and keeps
 * no state, so each call reads afresh. The file readers catch their own failures and return 0 or
 * "" instead of throwing.
 */
package app.user;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's facts sent with the user actions. A value that cannot be read is 0 or "", which
 * the upload leaves out.
 */
public class SystemInfo {

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getCpuAbi() {
        // The first listed ABI is the one the device prefers; an empty list yields "" instead of
        // an index exception.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * In kHz, as the kernel reports it.
     */
    public static long getCpuMaxFreq() {
        return readNumber("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static long getCpuMinFreq() {
        return readNumber("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    /**
     * The "Hardware" line of /proc/cpuinfo.
     */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Only a line that starts with "Hardware" and holds a colon counts, and the text
                // after the first colon is trimmed, so "Hardware : XYZ" gives "XYZ"; without such
                // a line the loop ends and "" is returned.
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
        }
        return "";
    }

    public static String getDrive() {
        return Build.DEVICE;
    }

    public static String getHost() {
        return Build.HOST;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getKernelInfo() {
        return System.getProperty("os.version", "");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static long getTotalDiskSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableDiskSize() {
        return app.util2.FileUtils.getAvailableStorage();
    }

    private static long readNumber(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // A missing file throws IOException, an empty file makes readLine return null so trim
            // throws NullPointerException, and non-numeric text throws NumberFormatException;
            // catching RuntimeException turns the last two into 0 as well.
            return Long.parseLong(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
