package com.seldetec.up;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and toast helpers of the player screens. A url's cache file is the hashed file of
 * app.util2.FileUtils, where downloads are kept.
 */
public class FileUtils {

    public static File getCacheFile(Context context, String url) {
        return app.util2.FileUtils.getHashedFile(context, url);
    }

    /**
     * Copies the stream into the file and closes both.
     */
    public static boolean writeStreamToFile(InputStream in, File file) throws IOException {
        // try-with-resources closes both streams even when reading or writing fails; the
        // IOException then reaches the caller.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // A read of -1 at the end of the stream ends the copy.
            for (int len = input.read(buffer); len > 0; len = input.read(buffer)) {
                out.write(buffer, 0, len);
            }
        }
        // Every normal return gives true; a failure throws instead of returning false.
        return true;
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
