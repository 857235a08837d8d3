package app.util2;

import android.content.Context;

public class FirstPayTracker {
  private static FirstPayTracker instance;

  private FirstPayTracker() {
  }

  public static FirstPayTracker getInstance() {
    if (instance == null) {
      synchronized (FirstPayTracker.class) {
        if (instance == null) {
          instance = new FirstPayTracker();
        }
      }
    }
    return instance;
  }

  /**
   * 记录用户第一次付费时间
   */
  public void recordFirstPayDate(Context context) {
    long now = TimeFormatter.currentDate().getTime();
    // Stores the day (its midnight), not the time.
    PrefsUtil.putPreference(context, "DATE_FIREST_PAY", now);
  }

  /**
   * 记录用户第一次付费弹窗，避免重复弹出
   */
  public boolean shouldNotifyUpgrade(Context context) {
    long now = TimeFormatter.currentDate().getTime();
    long firstPayDate = (long) PrefsUtil.getPreference(context, "DATE_FIREST_PAY", 0L);
    boolean hasNotify = (boolean) PrefsUtil.getPreference(context, "HAS_NOTIFY_UPGRADE_AFTER_PLAY", false);

    // Fires only on the day of the first payment, and at most once per install because of the
    // flag.
    if (now == firstPayDate && !hasNotify) {
      PrefsUtil.putPreference(context, "HAS_NOTIFY_UPGRADE_AFTER_PLAY", true);
      return true;
    } else {
      return false;
    }
  }
}
