package app.util2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a writable cache directory; call refresh() first, since both flags start false and
 * getCacheDirectory() then skips external storage.
 */
public class CacheDirProvider {
  boolean externalAvailable = false;
  boolean externalWritable = false;
  private Context context;

  public CacheDirProvider(Context context) {
    this.context = context;
  }

  private void checkExternalStorage() {
    String state = Environment.getExternalStorageState();

    if (Environment.MEDIA_MOUNTED.equals(state)) {
      // We can read and write the media
      externalAvailable = externalWritable = true;
    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      // We can only read the media
      externalAvailable = true;
      externalWritable = false;
    } else {
      // Something else is wrong. It may be one of many other states, but all we need
      // to know is that we can neither read nor write
      externalAvailable = externalWritable = false;
    }

    // A mounted volume is not enough: getExternalFilesDir can return null or throw, and either
    // case turns both flags off.
    if (externalWritable) {
      // test getExternalFilesDir()
      File cacheDir = null;
      try {
        cacheDir = context.getExternalFilesDir(null);
      } catch (Exception e) {
        // ignore
      }
      if (cacheDir == null) externalAvailable = externalWritable = false;
    }

    String.format("external storage available: %s, external storage writeable: %s ", externalAvailable, externalWritable);

  }

  private void ensureDirectory(File dir) {
    if (dir != null && !dir.exists()) dir.mkdirs();
  }

  /**
   * 判断当前路径可写
   */
  public boolean canWriteTo(File dir) {
    // Writability is tested by creating journal.tmp in the directory; the file is left in place
    // after the test.
    File test = new File(dir, "journal.tmp");
    FileOutputStream fos = null;
    try {
      try {
        fos = new FileOutputStream(test);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return false;
      }
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return true;
  }


  /*获取缓存路径*/
  public File getCacheDirectory() {
    File dir = null;
    // A candidate that fails the write test is dropped, so the next step runs.
    if (externalWritable) {
      dir = context.getExternalCacheDir();
      ensureDirectory(dir);
      if (canWriteTo(dir)) return dir;
      dir = null;
    }

    if (dir == null || !dir.exists()) {
      dir = context.getCacheDir();
      ensureDirectory(dir);
      if (canWriteTo(dir)) return dir;
      dir = null;

    }

    if (dir == null || !dir.exists()) {
      dir = context.getDatabasePath("wkclient");
      ensureDirectory(dir);
      if (canWriteTo(dir)) return dir;
      dir = null;
    }

    // dir is cleared here, so if this step fails the files/cache step always runs.
    if (dir == null || !dir.exists()) {
      File tmpDir = new File("/data/local/tmp");
      ensureDirectory(tmpDir);
      if (canWriteTo(tmpDir)) return tmpDir;
      dir = null;
    }

    if (dir == null || !dir.exists()) {
      dir = new File(context.getFilesDir(), "cache");
      ensureDirectory(dir);
      if (canWriteTo(dir)) return dir;
    }

    // May return a directory that failed the write test, or null.
    return dir;
  }

  public void refresh() {
    checkExternalStorage();
  }
}
