/*
 * As activity-lifecycle and component callbacks, it keeps weak references to live activities and
 * remembers the last resumed one in currentActivity. Resuming any page outside excludedPages
 * restarts a three-second poll of the user's profile, while resuming an excluded page or hiding
 * the UI stops it. Each poll saves the fetched profile and compares pay counts from before and
 * after the save. A detected payment opens the bind-phone page, finishes the listed payment pages
 * and checks the lottery switch, then posts a PayStatusEvent on the event bus a second later.
 * First payments and renewals also report an order to the Application; first payments also set the
 * static paid flag and record the date.
 */
package app.util2;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldetec.common.widget.Bus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import net.ApiClient;
import app.router2.RouteNavigator;
import app.user.UserPrefs;
import network.JsonCallback;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

  public static String TAG = "UserPayInfoCallbacks";

  /**
   * Full class names of activities that are finished once a payment is detected.
   */
  public static List<String> pagesToClose = new ArrayList<>();
  /**
   * Full class names of pages where resuming stops polling instead of starting it.
   */
  public static List<String> excludedPages = new ArrayList<>();

  /**
   * 当前是否为付费用户
   */
  private static boolean paid;

  /**
   * One record for each activity that has been created and not yet destroyed, kept in creation
   * order; the weak references do not keep activities alive.
   */
  public List<ActivityRecord> activityRecords = new ArrayList<>();
  /**
   * Last resumed activity; only onActivityResumed sets it and nothing here clears it, so it still
   * points there after a pause.
   */
  public Activity currentActivity;
  static {
    pagesToClose.add("com.obsalia.channel.page.WxLoginActivity");
    pagesToClose.add("com.obsalia.channel.page.RealPayActivity");
    pagesToClose.add("com.obsalia.channel.page.PayPackageActivity");
    pagesToClose.add("com.seldetec.up.page.game.GameGuideActivity");
    pagesToClose.add("com.obsalia.channel.page.FollowPubAccountActivity");

    excludedPages.add("com.seldetec.up.page.player.PlayerActivity");
    excludedPages.add("com.seldetec.up.page.action.ActionActivity");
    excludedPages.add("com.seldetec.up.page.InfoActivity");
  }

  /**
   * status is 4 for a first payment, 5 for a renewal, or 6 for an experience account whose pay
   * count rose; 256 is never posted.
   */
  public static class PayStatusEvent {
    public int status;

    public PayStatusEvent(int status) {
      this.status = status;
    }
  }

  /**
   * The running poll, or null; at most one runs because startPayQuery unsubscribes the previous
   * one before creating another.
   */
  private PayInfoSubscriber queryTask;

  /**
   * Asks the server for the lottery switch and opens the game page, titled with the current
   * activity's title, only when the switch is on; a failed request counts as off.
   */
  private void showLotteryIfNeeded() {
    SwitchChecker.checkSwitch(currentActivity, "lottery", new SwitchChecker.SwitchCallback() {
      @Override
      public void onEnabled() {
        RouteNavigator.openZpGame(currentActivity, currentActivity.getTitle().toString());
      }

      @Override
      public void onDisabled() {
      }
    });

  }

  public static boolean isPaid() {
    return paid;
  }

  private void postPayStatus(final PayStatusEvent event) {
    // 256 is the "no change" status the poll starts from, so nothing happens for it.
    if (event.status == 256) return;

    RouteNavigator.openBindPhone(currentActivity, "vip");
    finishPayPages();
    showLotteryIfNeeded();

    // post the event on the main thread after one second
    Observable.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Long>() {
              @Override
              public void onError(Throwable e) {
                new StringBuilder().append("postPayStatus onError +").append(e);
              }

              @Override
              public void onCompleted() {
              }

              @Override
              public void onNext(Long aLong) {
                Bus.getEventBus().post(event);
              }
            });
  }

  /**
   * Builds the order info from the profile's last_order object and hands it to the Application;
   * nothing happens without a current activity.
   */
  private void handleOrder(boolean hasPaid, String oldExpires, String newExpires, JSONObject profile) {
    if (currentActivity == null) {
      return;
    }
    JSONObject order = profile.optJSONObject("last_order");
    ActionAudioCue.PayOrderInfo orderInfo = new ActionAudioCue.PayOrderInfo();

    long oldExpire = 0, newExpire = 0;
    if (hasPaid && !TextUtils.isEmpty(oldExpires)) {
      oldExpire = TimeFormatter.parse("yyyy/MM/dd", oldExpires);
    } else {
      oldExpire = System.currentTimeMillis();
    }
    newExpire = TimeFormatter.parse("yyyy/MM/dd", newExpires);

    if (order != null) {
      try {
        // The price is read as text and truncated to an int, so "12.9" gives 12, and "0.5" gives
        // 0, which is then raised to 1. A missing or non-numeric price throws inside the try and
        // leaves price at its initial value.
        Double price = Double.parseDouble(order.optString("price"));
        orderInfo.price = price.intValue();
        if (orderInfo.price == 0) {
          orderInfo.price = 1;
        }
      } catch (Exception e) {
      }
    }

    // The order is dropped unless the Application implements PayOrderListener.
    Application app = (Application) currentActivity.getApplication();
    if (app instanceof ActionAudioCue.PayOrderListener) {
      ((ActionAudioCue.PayOrderListener) app).onPayOrder(orderInfo);
    }
  }

  /**
   * Cancels any running poll before starting a new one and starts nothing for a logged-out user;
   * exceptions are swallowed and leave polling off.
   */
  private void startPayQuery() {
    try {
      if (queryTask != null && !queryTask.isUnsubscribed()) {
        queryTask.unsubscribe();
      }

      if (UserPrefs.isLoggedIn(currentActivity)) {
        queryTask = new PayInfoSubscriber();
        // interval emits first after 3000 ms and then every 3000 ms, each tick delivered on the
        // main thread.
        Observable.interval(3000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryTask);
      }
    } catch (Throwable ex) {
    }
  }

  /**
   * queryTask is set to null only when it was still subscribed.
   */
  private void stopPayQuery() {
    try {
      if (queryTask != null && !queryTask.isUnsubscribed()) {
        queryTask.unsubscribe();
        queryTask = null;
      }
    } catch (Throwable ex) {
    }
  }

  /**
   * Each tick fetches the current user's profile and compares pay counts read before and after
   * saving it to choose the status to post.
   */
  private class PayInfoSubscriber extends Subscriber<Long> {
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(Long aLong) {
      // Skips ticks that arrive after the poll was stopped or before any activity has resumed.
      if (isUnsubscribed()) return;
      if (currentActivity == null) return;

      ApiClient.fetchUser(currentActivity, String.valueOf(UserPrefs.getUserId(currentActivity)), new JsonCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
          // The response can arrive after the poll has stopped, and is dropped then; a body with a
          // status key is also ignored.
          if (PayInfoSubscriber.this.isUnsubscribed()) return;
          if (jsonObject == null || jsonObject.has("status")) {
            return;
          }

          // The old count and expiry must be read before saveProfile overwrites them.
          int oldPayTimes = UserPrefs.getPayTimes(currentActivity);
          String oldExpires = UserPrefs.getExpiresIn(currentActivity);
          UserPrefs.saveProfile(currentActivity, jsonObject);
          boolean payStatus = UserPrefs.isFormal(currentActivity);
          boolean isExperience = UserPrefs.isExperience(currentActivity);
          int uid = UserPrefs.getUserId(currentActivity);
          new StringBuilder().append("是否付费： uid ").append(uid).append(" ").append(payStatus);

          String newExpires = UserPrefs.getExpiresIn(currentActivity);
          int newPayTimes = UserPrefs.getPayTimes(currentActivity);
          int status = 256;

          // Example: local count 0 and server count 1 gives status 4; local 2 and server 3 gives
          // 5; equal counts keep 256, which postPayStatus ignores.
          if (payStatus) {
            new StringBuilder().append("本地次数：").append(oldPayTimes).append(", 线上次数：").append(newPayTimes);
            if (oldPayTimes == 0) {
              // 第一次付费
              status = 4;
              paid = true;
              handleOrder(false, oldExpires, newExpires, jsonObject);
              FirstPayTracker.getInstance().recordFirstPayDate(currentActivity);
            } else if (oldPayTimes < newPayTimes) {
              // 续费
              status = 5;
              handleOrder(true, oldExpires, newExpires, jsonObject);
            }
            postPayStatus(new PayStatusEvent(status));
          } else if (isExperience && (oldPayTimes < newPayTimes)) {
            status = 6;
            postPayStatus(new PayStatusEvent(status));
          }
        }

        @Override
        public void onFailure(int statusCode, Throwable throwable) {

        }
      });
    }
  }

  /**
   * Walks the records from newest down to index 1 and collects those whose class is in
   * pagesToClose. It then finishes each collected activity that is still referenced.
   */
  private void finishPayPages() {
    List<ActivityRecord> toFinish = new ArrayList<>();
    for (int i = activityRecords.size() - 1; i > 0; i--) {
      ActivityRecord record = activityRecords.get(i);
      if (pagesToClose.contains(record.pageClassName)) {
        toFinish.add(record);
      }
    }
    for (ActivityRecord r : toFinish) {
      Activity activity = r.ref.get();
      if (activity != null) {
        new StringBuilder().append("finish Page : ").append(activity.toString());
        activity.finish();
      }
    }
  }

  private void onPageResumed(Activity activity) {
    String className = activity.getLocalClassName();
    if (!excludedPages.contains(className)) {
      startPayQuery();
    } else {
      stopPayQuery();
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    activityRecords.add(new ActivityRecord(activity));
  }

  @Override
  public void onActivityStarted(Activity activity) {

  }

  @Override
  public void onActivityResumed(Activity activity) {
    new StringBuilder().append("onActivityResumed ").append(activity.toString());
    // currentActivity must be set before onPageResumed, because startPayQuery checks login state
    // through it.
    currentActivity = activity;
    onPageResumed(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    new StringBuilder().append("onActivityPaused ").append(activity.toString());
  }

  @Override
  public void onActivityStopped(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // ActivityRecord.equals matches on the activity's hashCode, so this new record removes the one
    // added at creation.
    activityRecords.remove(new ActivityRecord(activity));
  }

  @Override
  public void onTrimMemory(int level) {
    // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden; polling restarts on the
    // next resume.
    if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
      stopPayQuery();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

  }

  @Override
  public void onLowMemory() {

  }

  /**
   * equals compares only the stored hash; List.remove relies only on equals, so hashCode is not
   * needed here.
   */
  private class ActivityRecord {
    public int hash;
    public String pageClassName;
    public WeakReference<Activity> ref;

    public ActivityRecord(Activity activity) {
      hash = activity.hashCode();
      pageClassName = activity.getLocalClassName();
      ref = new WeakReference<>(activity);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof ActivityRecord && this.hash == ((ActivityRecord) o).hash;
    }
  }
}
