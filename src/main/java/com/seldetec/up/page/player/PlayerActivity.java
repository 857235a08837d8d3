/*
 * Hosts the player fragment and keeps the device awake while the page is in the foreground. Window
 * flags keep the screen on and let the page show over the lock screen. A full wake lock is taken
 * in onResume and released in onPause.
 */
package com.seldetec.up.page.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.tv.loveyoga.hz.R;

/**
 * The player page.
 * 
 */
public class PlayerActivity extends Activity {

  private PowerManager.WakeLock wakeLock;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results that arrive at this activity are handed to the fragment in the container, so the
    // fragment sees them. Nothing happens if the container is empty.
    FragmentManager fragmentManager = getFragmentManager();
    Fragment fragment = fragmentManager.findFragmentById(R.id.fragment);
    if (null != fragment) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }

  }
  
  @SuppressLint("InvalidWakeLockTag")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_player);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    // WakeLock
    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    // Created once here but held only between onResume and onPause; each return to the page pairs
    // one acquire with one release.
    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "playerlock");
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (wakeLock != null) {
      wakeLock.release();
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    if (wakeLock != null) {
      wakeLock.acquire();
    }
  }

}
