/*
 * Static helpers for the app's files and cache directories, recursive clearing of files, and
 * package version lookup. It also computes MD5 hex digests of files, streams and strings, reports
 * free space on the data partition, and maps a URL to a file in the files directory named by its
 * MD5. The clear methods reuse deleteRecursively, and getHashedFile reuses md5 and
 * getFilesDirectory. md5OfFile hands its stream to md5OfStream, which closes it after reading.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

  /**
   * Get the files directory
   */
  public static File getFilesDirectory(Context context) {
    return context.getFilesDir();
  }

  /**
   * Get the cached files directory
   */
  public static File getCacheDirectory(Context context) {
    return context.getCacheDir();
  }

  /**
   * 删除目录下的所有文件
   * 
   * @param deletePath 目录路径
   */
  public static void deleteRecursively(File deletePath) {
    // Only files are deleted; the given directory and each subdirectory remain, emptied. A null,
    // missing or non-directory path is ignored.
    if (deletePath != null && deletePath.exists() && deletePath.isDirectory()) {
      File[] files = deletePath.listFiles();
      for (File fileToDelete : files) {
        if (fileToDelete.isFile()) {
          fileToDelete.delete();
        } else if (fileToDelete.isDirectory()) {
          deleteRecursively(fileToDelete);
        }
      }
    }
  }

  /**
   * clear all files in the files directory of the application
   */
  public static void clearFilesDir(Context context) {
    if (context != null) {
      deleteRecursively(getFilesDirectory(context));
    }
  }

  /**
   * clear all files in the cached  files directory of the application
   */
  public static void clearCache(Context context) {
    if (context != null) {
      deleteRecursively(getCacheDirectory(context));
    }
  }

  public static int getVersionCode(Context ctx) {
    if (ctx == null) return 0;
    PackageManager manager = ctx.getPackageManager();
    PackageInfo info = null;
    try {
      info = manager.getPackageInfo(ctx.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Returns 0 for a null context or when the package is not found.
    return info != null ? info.versionCode : 0;
  }

  public static String getVersionName(Context context) {
    try {
      // Any failure, including a null context, gives "Unknown".
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      e.printStackTrace();
      return "Unknown";
    }
  }

  public static String md5OfFile(File f) throws Exception {
    if (!f.exists()) {
      throw new Exception("file not found");
    }

    return md5OfStream(new FileInputStream(f));
  }

  public static String md5OfStream(InputStream fis) throws IOException, NoSuchAlgorithmException {
    MessageDigest md = MessageDigest.getInstance("MD5");
    md.reset();

    if (fis == null) {
      return "";
    }

    byte[] buffer = new byte[2048];
    // Reads 2048-byte chunks until read returns -1 at the end of the stream.
    for (int len = fis.read(buffer); len > 0; len = fis.read(buffer)) {
      md.update(buffer, 0, len);
    }
    fis.close();

    byte[] digest = md.digest();

    StringBuilder sb = new StringBuilder("");
    if (digest != null && digest.length > 0) {
      for (int i = 0; i < digest.length; i++) {
        // Each byte becomes two lowercase hex digits, and masking with 0xf undoes sign extension.
        // For example, byte 0xA5 (-91) shifted right by 4 is -6, which masks to a, followed by 5,
        // giving "a5". A 16-byte digest gives 32 characters.
        sb.append(Integer.toHexString((digest[i] >> 4) & 0xf));
        sb.append(Integer.toHexString(digest[i] & 0xf));
      }
      return sb.toString();
    }

    return "";
  }

  public static String md5(String s) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // getBytes uses the platform default charset, so for non-ASCII text the hash depends on that
      // charset.
      digest.update(s.getBytes());
      byte[] messageDigest = digest.digest();
      StringBuilder hexString = new StringBuilder();
      // Same lowercase two-digit format as md5OfStream, so 0x0f gives "0f".
      for (byte aMessageDigest : messageDigest) hexString.append(String.format("%02x", 0xFF & aMessageDigest));
      return hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      return "";
    }
  }

  public static long getAvailableStorage() {
    StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize = statFs.getBlockSize();
    long availableBlocks = statFs.getAvailableBlocks();
    // Free blocks times block size, in bytes; for example, 1000 blocks of 4096 bytes give
    // 4,096,000.
    return availableBlocks * blockSize;
  }

  @Nullable
  public static File getHashedFile(Context context, String url) {
    // Also returns null when the URL contains no dot anywhere.
    if (context == null || TextUtils.isEmpty(url) || !url.contains("."))
      return null;
    // The extension is taken from the last dot of the path's last segment, e.g. "a.mp4?v=1" gives
    // ".mp4"; a segment without a dot gives none.
    String name = Uri.parse(url).getLastPathSegment();
    String extension = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
    // The name depends only on the whole URL, query included, so the same URL always maps to the
    // same file; the file need not exist yet.
    return new File(getFilesDirectory(context), md5(url) + extension);
  }
}
