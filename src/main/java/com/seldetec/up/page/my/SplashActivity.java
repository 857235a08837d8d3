/*
 * Runs the launch screen: it shows a background image, fetches an optional ad image and
 * subscription data, then fades the image out and routes to the main page or to login. The
 * 3-second timer starts in onCreate only when the privacy preference is already set. Otherwise the
 * privacy and user-agreement dialogs must be confirmed first, and confirming fades out at once.
 * The fade-out hides the image, and navigation happens either at its end or on the next onResume,
 * gated by isResumed, which onPause clears. An ad whose action is "game" can instead open the game
 * guide, and the hold-data result that comes back leads home.
 */
package com.seldetec.up.page.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import rx.Observable;
import rx.Subscriber;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.common.page.UserStateActivity;
import com.seldetec.up.ActivityStack;
import com.seldetec.up.page.game.GameGuideActivity;
import com.tv.loveyoga.hz.R;

import java.util.concurrent.TimeUnit;

import network.JsonCallback;

import org.json.JSONObject;

import app.util2.BackgroundLoader;
import app.util2.DeviceInfo;
import app.util2.PrefsUtil;
import app.util2.ScreenUtils;

import com.bumptech.glide.Glide;

import rx.android.schedulers.AndroidSchedulers;

import com.bumptech.glide.Priority;
import net.ApiClient;
import analytics.Analytics;
import app.router2.RouteNavigator;
import app.user.UserPrefs;
import login.LoginLauncher;
import push.PushManager;
import privacy.PrivacyDialog;
import privacy.UserAgreementDialog;

/**
 * A splash screen shown when the user opens the application.
 */
@Route(path = "/app/splash")
public class SplashActivity extends UserStateActivity {

  private ImageView splashImage;
  private View backgroundView;

  /**
   * Receives the timer tick. It is replaced whenever the countdown restarts, so the old
   * subscription can be unsubscribed first and cannot fire a second fade-out.
   */
  private CountdownObserver countdownObserver;
  /**
   * True only between onResume and onPause. The network callbacks and the fade-out end check it,
   * so nothing changes screens while the page is in the background.
   */
  private boolean isResumed;

  /**
   * Handles the splash config reply. A failure, or a reply without a non-empty "img" URL, falls
   * back to the bundled splash drawable.
   */
  private JsonCallback adConfigCallback = new JsonCallback() {
    @Override
    public void onFailure(int statusCode, Throwable error) {
      if (!isResumed) {
        return;
      }
      showSplashImage();
    }

    @Override
    public void onSuccess(JSONObject response) {
      if (!isResumed) {
        return;
      }
      if (response != null) {
        String url = response.optString("img");
        if (!TextUtils.isEmpty(url)) {
          // Loads the ad scaled to the screen size, keeping the bundled splash as a placeholder
          // until the ad arrives.
          Glide.with(SplashActivity.this)
            .load(url)
            .crossFade()
            .thumbnail(0.6f)
            .placeholder(R.drawable.splash)
            .override(ScreenUtils.getScreenWidth(SplashActivity.this),
              ScreenUtils.getScreenHeight(SplashActivity.this))
            .into(BackgroundLoader.target(splashImage));

          // The ad gets the full countdown, which runs only once privacy has been accepted.
          if ((Boolean) PrefsUtil.getPreference(SplashActivity.this, "PRIVACY_SERVICES_SHOWED", false)) {
            // Restarts the timer from the ad's arrival. With a reply at 1 s, the fade starts at 4
            // s instead of 3 s.
            if (!countdownObserver.isUnsubscribed()) {
              countdownObserver.unsubscribe();
            }
            countdownObserver = new CountdownObserver();
            Observable.timer(3000, TimeUnit.MILLISECONDS)
              .observeOn(AndroidSchedulers.mainThread()).subscribe(countdownObserver);
          }
          String action = response.optString("action");
          if ("game".equals(action)) {
            // Only a "game" action makes the image clickable. Focus is requested so that a key
            // press on the focused image can trigger it.
            splashImage.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Records the request code before leaving, so onHoldDataResult, which goes home on
                // the same code, can match it when the result comes back.
                saveActivityHoldData(273, null);
                startActivity(new Intent(SplashActivity.this,
                  GameGuideActivity.class));
              }
            });
            splashImage.setFocusable(true);
            splashImage.requestFocus();
          }
          // Returning here skips the fallback below, so the ad image is not overwritten by the
          // default splash.
          return;
        }
      }
      showSplashImage();
    }
  };

  private JsonCallback subscribeCallback = new JsonCallback() {
    @Override
    public void onSuccess(JSONObject json) {
      // Stores the subscription flag for other pages. A failure does nothing, so the stored value
      // stays as it was.
      boolean subscribed = json.optBoolean("subscribe");
      UserPrefs.setSubscribed(SplashActivity.this, subscribed);
    }
    @Override
    public void onFailure(int statusCode, Throwable error) {
    }
  };

  /**
   * Runs on every onResume and caches the raw back-dialog JSON string under "BACK_DIALOG_EVENT". A
   * failed or null reply keeps whatever was cached.
   */
  private void checkSubscribe() {
    ApiClient.requestBackDialogEvent(this, new JsonCallback() {
      @Override
      public void onFailure(int statusCode, Throwable error) {
      }
      @Override
      public void onSuccess(JSONObject json) {
        if (json != null) {
          PrefsUtil.putPreference(SplashActivity.this,
            "BACK_DIALOG_EVENT", json.toString());
        }
      }
    });
  }

  // observer
  private class CountdownObserver extends Subscriber<Long> {
    @Override
    public void onError(Throwable th) {
    }
    @Override
    public void onCompleted() {
    }
    @Override
    public void onNext(Long v) {
      // Each timer emits one tick, so each countdown leads to one fade-out.
      playFadeOutAnimation();
    }
  }

  // alpha animation
  private void playFadeOutAnimation() {
    // Analytics is initialised just before leaving. Every path that reaches the fade-out has the
    // privacy flag stored or has just stored it.
    Analytics.getInstance().init(this, "YOUR_APP_KEY", false);
    Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_out);
    anim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        splashImage.setVisibility(View.GONE);
        // The image is hidden even when paused, but navigation happens only in the foreground:
        // onResume leaves then.
        if (!isResumed) {
          return;
        }
        enterHome();
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
      }
      @Override
      public void onAnimationStart(Animation animation) {
      }
    });
    splashImage.startAnimation(anim);
  }

  /**
   * Logged-in users go to the main page and others go to login. Any exception from opening login
   * is ignored, and the splash finishes either way.
   */
  private void enterHome() {
    if (UserPrefs.isLoggedIn(this)) {
      RouteNavigator.openMainV16(this);
    } else {
      try {
        LoginLauncher.openLogin(SplashActivity.this);
      } catch (Exception e) {
      }
    }
    finish();
  }

  private void showSplashImage() {
    BackgroundLoader.load(this, R.drawable.splash, splashImage);
  }

  //--------------------------------- privacy dialog ----------------------------------//

  private void showPrivacyDialog() {
    // Cancelling privacy leads to the user agreement dialog, whose confirm returns here and whose
    // cancel finishes the splash. Only confirming privacy stores the flag and continues.
    PrivacyDialog dialog = PrivacyDialog.newInstance();
    dialog.setListener(new PrivacyDialog.Listener() {
      @Override
      public void onConfirm() {
        PrefsUtil.putPreference(SplashActivity.this, "PRIVACY_SERVICES_SHOWED", true);
        playFadeOutAnimation();
      }
      @Override
      public void onCancel() {
        showUserAgreementDialog();
      }
    });
    // show
    boolean isShowed =
      (Boolean) PrefsUtil.getPreference(this, "PRIVACY_SERVICES_SHOWED", false);
    // Both dialogs re-check the flag, so if it is already set the page goes straight to the
    // fade-out instead of showing the dialog again.
    if (!isShowed) {
      dialog.show(getFragmentManager(), "service_privacy");
    } else {
      playFadeOutAnimation();
    }
  }

  private void showUserAgreementDialog() {
    UserAgreementDialog dialog = UserAgreementDialog.newInstance();
    dialog.setListener(new UserAgreementDialog.Listener() {
      @Override
      public void onConfirm() {
        showPrivacyDialog();
      }
      @Override
      public void onCancel() {
        finish();
      }
    });
    boolean isShowed =
      (Boolean) PrefsUtil.getPreference(this, "PRIVACY_SERVICES_SHOWED", false);
    if (!isShowed) {
      // Uses the same fragment tag as the privacy dialog.
      dialog.show(getFragmentManager(), "service_privacy");
    } else {
      playFadeOutAnimation();
    }
  }

  //------------------------------- page lifecycle---------------------------------//

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    backgroundView = findViewById(R.id.act_splash_background);
    splashImage = findViewById(R.id.splash_pic);
    // The background drawable is loaded into the splash image first, at high priority and sized to
    // the screen, so something shows before the ad reply arrives.
    Glide.with(this)
      .load(R.drawable.activity_bg)
      .thumbnail(0.6f)
      .priority(Priority.HIGH)
      .override(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
      .into(BackgroundLoader.target(splashImage));
    countdownObserver = new CountdownObserver();
    // Without the stored privacy flag no timer starts, and the dialog chain drives the fade-out
    // instead.
    if ((Boolean) PrefsUtil.getPreference(this, "PRIVACY_SERVICES_SHOWED", false)) {
      Observable.timer(3000, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(countdownObserver);
    } else {
      showPrivacyDialog();
    }
    ActivityStack.getInstance().pushActivity(this);
    DeviceInfo.init(this);
    // Both replies come back asynchronously, possibly after the countdown has already begun.
    ApiClient.requestSplashConfig(this, adConfigCallback);
    ApiClient.requestSubscribeState(this, subscribeCallback);
    Analytics.getInstance().trackEvent("page_create", "splash");
    PushManager.register(this,
      PushManager.getAlias());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityStack.getInstance().removeActivity(this);
    // release bitmap
    splashImage.setImageDrawable(null);
    ViewCompat.setBackground(backgroundView, null);
  }

  @Override
  public void onHoldDataResult(int requestCode, Object data) {
    // Back from the game guide, the page continues to the normal home routing.
    if (273 == requestCode) {
      enterHome();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    isResumed = false;
    Analytics.getInstance().trackPageEnd(this, "启动页");
  }

  @Override
  protected void onResume() {
    super.onResume();
    Analytics.getInstance().trackEvent("page_start", "启动页");
    checkSubscribe();
    isResumed = true;
    // A countdown that ended while the page was away hid the image; the page leaves now.
    if (splashImage.getVisibility() == View.GONE && !isFinishing()) {
      enterHome();
    }
  }

  /**
   * Login state changes are not acted on while the splash is shown.
   */
  @Override
  public void onUserStateChangeed(int oldState, int newState) {
    
  }

}
