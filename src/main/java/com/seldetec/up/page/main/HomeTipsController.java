/*
 * Drives the home screen's promotional tip image and the dialogs that arrive with the home
 * configuration. fetchConfig requests the config; a result that arrives while active stores the
 * tip data and the logout dialog data, preloads the play-finish image, and then shows either the
 * upgrade dialog or the notice dialog. refreshTips shows or hides the tip view from the stored tip
 * data, the active flag set by resume and pause, and tipsEnabled, which visibilityListener
 * switches whenever the video controller reports a change. onTipsClicked and showLogoutDialog act
 * on the stored data, and release drops the activity, view and tip data.
 */
package com.seldetec.up.page.main;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import app.user.OperationRecorder;
import app.user.UserPrefs;
import analytics.Analytics;
import com.seldetec.up.page.game.GameGuideActivity;
import training.data.DialogConfig;
import app.dialog.TipsDialog;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import net.ApiClient;
import app.util2.PrefsUtil;
import app.util2.TimeFormatter;
import com.bumptech.glide.Glide;
import network.JsonCallback;
import notice.DialogUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import org.json.JSONObject;

public class HomeTipsController {
    private ImageView tipView;
    private Animation tipAnimation;
    /**
     * Read once from the view's layout params, so the slide-in can start clear of the tip's own
     * right margin.
     */
    private int rightMargin;
    private Activity activity;
    /**
     * Set by resume and cleared by pause; while false, config results are dropped and refreshTips
     * does nothing.
     */
    private boolean active;
    private DialogConfig tipData;
    private JSONObject logoutDialogData;
    /**
     * Starts true, so tips can show before any visibility change is reported.
     */
    private boolean tipsEnabled=true;
    /**
     * Each reported change is stored in tipsEnabled and followed by refreshTips, which hides the
     * tip while visible is false.
     */
    public MainVideoController.VisibilityListener visibilityListener=new MainVideoController.VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            tipsEnabled=visible;
            refreshTips();
        }
    };

    public HomeTipsController(Activity activity, ImageView view) {
        this.activity = activity;
        this.tipView = view;
        rightMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin;
    }

    /**
     * Returns true only when the last active config response held logout dialog data and the
     * dialog was shown; false otherwise.
     */
    public boolean showLogoutDialog() {
        if (logoutDialogData != null) {
            DialogUtils.showDialog(activity, logoutDialogData, "quit_confirm");
            return true;
        }
        return false;
    }

    public void release() {
        activity = null;
        tipView = null;
        tipData = null;
    }

    public void pause() {
        active = false;
    }

    public void resume() {
        active = true;
    }

    public void onTipsClicked() {
        // Clicks do nothing while the tip is disabled or no tip data is loaded.
        if (tipsEnabled&&tipData != null) {
            Analytics.getInstance().trackEvent("HOME_TIPS_CLICK");
            // Jump type "4" opens the game guide screen directly; any other type shows the tip
            // dialog with the tip's background, jump type, jump parameter and duration.
            if ("4".equals(tipData.jumpType)) {
                OperationRecorder.getInstance().record("0j");
                Intent intent = new Intent(activity, GameGuideActivity.class);
                activity.startActivity(intent);
            } else {
                OperationRecorder.getInstance().record("0i");
                TipsDialog.newInstance(tipData.dialogBg, tipData.jumpType, tipData.jumpParam, tipData.duration).show(activity.getFragmentManager(), "tips_dialog");
            }
        }
    }

    public void fetchConfig() {
        // After release the activity is gone, so no request is made.
        if (activity == null) {
            return;
        }
        ApiClient.fetchHomeConfig(activity, new JsonCallback() {
            @Override
            public void onFailure(int code, Throwable e) {
                // A failed request clears the tip data so refreshTips hides the tip; unlike
                // onSuccess this runs even while paused, though refreshTips then returns at once.
                tipData = null;
                refreshTips();
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A result that arrives while paused is dropped whole, leaving tip and logout data
                // as they were.
                if (!active) {
                    return;
                }
                if (response != null) {
                    JSONObject tips = response.optJSONObject("homeTips");
                    if (tips != null) {
                        tipData = new DialogConfig(activity, tips);
                        refreshTips();
                    } else {
                        tipData = null;
                        refreshTips();
                    }

                    JSONObject noticeDialogData = response.optJSONObject("dialog");

                    JSONObject  upgradeDialogData = response
                            .optJSONObject("updateVipDialog");
                    // Replaced on every active response that is not null; optJSONObject gives null
                    // when the key is absent, which then turns showLogoutDialog off.
                    logoutDialogData = response.optJSONObject("logoutDialog");
                    JSONObject playFinisDialog = response.optJSONObject("playFinisDialog");

                    if (playFinisDialog != null) {
                        // Only warms Glide's cache for the play-finish image at full screen size;
                        // nothing is shown here.
                        String imgUrl = playFinisDialog.optString("img");
                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        Glide.with(activity).load(imgUrl).preload(width, height);
                    }

                    // The upgrade dialog appears only for users who are not formal and only when
                    // currentTime differs from the stored last show time. Showing it stores
                    // currentTime and returns, so the notice dialog is skipped on that response.
                    long currentTime = TimeFormatter.currentDate().getTime();
                    long lastShowTime = (long) PrefsUtil.getPreference(activity,
                            "DATE_LAST_UPGRADE_DIALOG_SHOW_TIME", 0L);
                    if (upgradeDialogData != null) {
                        if (!UserPrefs.isFormal(activity) && currentTime != lastShowTime) {
                            PrefsUtil.putPreference(activity, "DATE_LAST_UPGRADE_DIALOG_SHOW_TIME",
                                    currentTime);
                            DialogUtils.showDialog(activity, upgradeDialogData, "main_notify");
                            return;
                        }
                    }
                    if (noticeDialogData != null) {
                        DialogUtils.showNoticeDialog(activity, noticeDialogData);
                    }
                }
            }
        });
    }

    public void refreshTips() {
        if (!active) {
            return;
        }
        // Missing tip data or a disabled tip hides the view and stops any running slide.
        if (tipData == null||!tipsEnabled) {
            if (tipView != null) {
                Analytics.getInstance().trackEventValue("click_main_top_tip_show_or_dismiss", "dismiss");
                tipView.clearAnimation();
                tipView.setVisibility(View.GONE);
            }
            return;
        }

        // tipView is null after release.
        if (!active || tipView == null) {
            return;
        }

        Analytics.getInstance().trackEvent("HOME_TIPS_SHOW");
        Glide.with(activity).load(tipData.tipsPic).into(new ViewTarget<View, GlideDrawable>(tipView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                // The image can arrive after pause; it is then neither set nor animated.
                if (!active) {
                    return;
                }

                tipView.setImageDrawable(resource);
                // The slide starts right of the final spot by the image's intrinsic width plus the
                // right margin. For a 200 px wide image and a 40 px margin it starts 240 px to the
                // right, waits 1000 ms, then moves to 0 over 1000 ms.
                int startX = resource.getIntrinsicWidth() + rightMargin;
                tipAnimation = new TranslateAnimation(startX, 0, 0, 0);
                tipAnimation.setStartOffset(1000);
                tipAnimation.setDuration(1000);
                tipView.startAnimation(tipAnimation);
                tipView.setVisibility(View.VISIBLE);
            }
        });
    }
}
