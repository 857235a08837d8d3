/*
 * Resolves a process name for a pid. It first reads /proc/<pid>/cmdline and, if that gives
 * nothing, scans the ActivityManager's running app processes. The string "unknown_process_name" is
 * the not-found marker that both methods share, so getProcessName depends on readProcessName
 * returning exactly that value on any failure.
 */
package app.router;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class ProcessUtils {

    public static int myPid(){
        return android.os.Process.myPid();
    }

    public static String readProcessName(int pid){
        String processName = "unknown_process_name";
        try {
            File file = new File("/proc/" + pid + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                // Only the first line is read. trim also removes trailing NUL characters, since it
                // strips everything up to U+0020. An empty file makes readLine return null, and
                // the resulting exception lands in the catch below.
                processName = reader.readLine().trim();
            } finally {
                // Closing in finally releases the reader even when the read throws.
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A line that is empty after trimming is also mapped to the marker.
        return !TextUtils.isEmpty(processName) ? processName : "unknown_process_name";
    }

    public static String getProcessName(Context context, int pid) {
        String processName = readProcessName(pid);
        if("unknown_process_name".equals(processName)){
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am
                    .getRunningAppProcesses();
            // If the process list is null, the marker is returned unchanged.
            if (runningApps == null) {
                return processName;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
            // No running process matched the pid.
            return processName;
        }else{
            return processName;
        }
    }

}
