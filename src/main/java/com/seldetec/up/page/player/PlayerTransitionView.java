/*
 * Draws an overlay over the video that fades in for a ready moment, a rest period with a progress
 * ring, or a transition countdown, and later fades out. Each show method sets the state, the
 * pending step and a FinishListener, then calls show(), which fades the view in only if it was
 * hidden. scheduleHide waits 800 ms before fading out, and the end of the hide animation marks the
 * view hidden. Rest and transition each run a CountDownTimer that updates the views and calls the
 * listener when time runs out, while the ready state calls the listener when its fade-in ends.
 * pauseCountdown, resumeCountdown and cancelCountdown act on whichever timer is current.
 */
package com.seldetec.up.page.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldetec.up.FileUtils;
import com.seldetec.up.common.widget.DonutProgress;
import com.seldetec.up.utils.CountDownTimer;
import com.lovesport.lc.AutoRelativeLayout;
import com.tv.loveyoga.hz.R;

import app.exercise.CountdownStep;
import app.exercise.SimpleStep;
import app.exercise.Step;
import app.exercise.VideoStep;

import media.player.EndCourseAudio;

import java.io.File;

import app.util2.BackgroundLoader;

/**
 * The transition view on the video player page.
 *
 */
public class PlayerTransitionView extends AutoRelativeLayout {

  // state
  private int state = -1; // -1:None 0:Ready 1:Ready_2 2:Rest 3:Transition

  /**
   * Called when the current phase ends: at the fade-in end for the ready state and at the timer
   * finish for rest and transition. Each show method replaces it.
   */
  private FinishListener finishListener;
  private CountDownTimer countdownTimer;
  /**
   * The step the overlay is showing. The fade-in end reads its type, and cancelCountdown clears it
   * so that a late fade-in end does nothing.
   */
  private Step pendingData;
  /**
   * Makes the countdown sound play only once per transition. It is cleared in the transition
   * timer's onFinish and onCancel, so the next transition can warn again.
   */
  private boolean warningSent;

  private ObjectAnimator showAnimator;
  private ObjectAnimator hideAnimator;

  private View restLayout; // 休息状态
  private ImageView restBackground;
  private TextView restNextName;
  private DonutProgress restProgress;

  private View transitionLayout; // 过渡状态
  private TextView transitionTitle;
  private TextView transitionSubTitle;
  private TextView transitionTime;

  /**
   * Cancels the timer and drops the child view references. The show methods use these references,
   * so call this only when the overlay will not be shown again.
   */
  public void releaseViews() {
    cancelCountdown();
    restLayout = null;
    restBackground = null;
    restNextName = null;
    restProgress = null;
    transitionLayout = null;
    transitionTitle = null;
    transitionSubTitle = null;
    transitionTime = null;
  }

  /**
   * Message 0, sent delayed by scheduleHide, starts the fade-out. clearAnimation first drops any
   * view animation still attached.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) { // Hide
      clearAnimation();
      hideAnimator.start();
    }
  };

  public PlayerTransitionView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlayerTransitionView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  /**
   * When the view is already hidden, this only cancels the countdown. Otherwise it marks the view
   * hidden at once and queues one fade-out 800 ms later, replacing any hide queued earlier.
   */
  public void scheduleHide() {
    cancelCountdown();
    if (state != -1) {
      state = -1;
      handler.removeMessages(0); // 为了安全移除所有的阻塞或者延时的事件
      handler.sendEmptyMessageDelayed(0, 800);
    }
  }

  /**
   * Only rest and transition have a running timer to pause.
   */
  public void pauseCountdown() {
    if (state == 3 || state == 2) {
      countdownTimer.pause();
    }
  }

  /**
   * The ready state shows neither layout, only a white background. pendingData is set after
   * show(), but before the 400 ms fade-in can end and read it.
   */
  public void showReadyState(SimpleStep data, FinishListener listener) {
    transitionLayout.setVisibility(View.INVISIBLE);
    restLayout.setVisibility(View.INVISIBLE);
    show();
    state = 1;
    pendingData = data;
    finishListener = listener;
    setBackgroundColor(getContext().getResources().getColor(R.color.white));
  }

  public void showRest(VideoStep data, String next, FinishListener listener) {
    transitionLayout.setVisibility(View.INVISIBLE);
    restLayout.setVisibility(View.VISIBLE);
    show();
    state = 2;
    pendingData = data;
    finishListener = listener;
    setBackgroundColor(getContext().getResources().getColor(R.color.mask_bg));

    // Uses the cached cover image when its file exists, otherwise a bundled default.
    File coverFile = FileUtils.getCacheFile(getContext(), data.getImage());
    if (coverFile != null && coverFile.exists()) {
      Uri uri = Uri.fromFile(coverFile);
      BackgroundLoader.load(getContext(), uri.toString(), restBackground);
    } else {
      BackgroundLoader.load(getContext(), R.drawable.bg_rest_default, restBackground);
    }

    // The ring starts full at the step duration and drains as millisUntilFinished falls.
    restProgress.setMax((int) data.getDuration());
    restProgress.setProgress((int) data.getDuration());
    restProgress.setText("0");

    if (TextUtils.isEmpty(next)) {
      restNextName.setVisibility(View.GONE);
    } else {
      restNextName.setVisibility(View.VISIBLE);
      restNextName.setText(next);
    }

    // Any earlier timer is cancelled first, so two countdowns never drive the same views.
    if (countdownTimer != null) {
      countdownTimer.cancel();
      countdownTimer = null;
    }
    countdownTimer = new CountDownTimer(data.getDuration(), 50, true) { // interval = 50
      @Override
      public void onCancel() {
      }

      @Override
      public void onFinish() {
        restProgress.setProgress(0);
        restProgress.setText("0");
        if (finishListener != null) {
          finishListener.onFinish();
        }
      }

      @Override
      public void onTick(long millisUntilFinished) {
        // Shows whole seconds left plus one. With 2,500 ms left it shows 3, and with 999 ms it
        // shows 1, so the label never reads 0 before onFinish.
        String text = String.valueOf(millisUntilFinished / 1000 + 1);
        restProgress.setText(text);
        restProgress.setProgress(millisUntilFinished);
      }
    };

    countdownTimer.start();
  }

  public void showTransitionCountdown(final CountdownStep data, final EndCourseAudio audio, FinishListener listener) {
    restLayout.setVisibility(View.INVISIBLE);
    transitionLayout.setVisibility(View.VISIBLE);
    show();
    state = 3;

    pendingData = data;
    finishListener = listener;
    setBackgroundColor(getContext().getResources().getColor(R.color.mask_bg));

    if (!TextUtils.isEmpty(data.getTitle())) {
      transitionTitle.setVisibility(View.VISIBLE);
      transitionTitle.setText(data.getTitle());
    } else {
      transitionTitle.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(data.getSubTitle())) {
      transitionSubTitle.setVisibility(View.VISIBLE);
      transitionSubTitle.setText(data.getSubTitle());
    } else {
      transitionSubTitle.setVisibility(View.GONE);
    }

    transitionTime.setVisibility(View.GONE);

    if (countdownTimer != null) { // 清除记录
      countdownTimer.cancel();
      countdownTimer = null;
    }

    // Ticks every 200 ms. Nothing visible changes until the warning window starts.
    countdownTimer = new CountDownTimer(data.getDuration(), 200, true) { // interval = 200
      @Override
      public void onCancel() {
        warningSent = false;
      }

      @Override
      public void onFinish() {
        if (finishListener != null) {
          finishListener.onFinish();
        }
        warningSent = false;
      }

      @Override
      public void onTick(long millisUntilFinished) {
        // The warning threshold is compared directly with the milliseconds left. With a threshold
        // of 3000 and 2,800 ms remaining, the first such tick plays the sound once, swaps the
        // titles for the time and shows 3.
        int warningTime = data.getCountDown();
        if (warningTime > 0 && millisUntilFinished <= warningTime) {
          if (!warningSent) {
            audio.playCountDown();
            warningSent = true;
          }
          transitionTitle.setVisibility(View.GONE);
          transitionSubTitle.setVisibility(View.GONE);
          transitionTime.setVisibility(View.VISIBLE);
          transitionTime.setText(String.valueOf(millisUntilFinished / 1000 + 1) );
        }
      }
    };

    countdownTimer.start();

  }

  /**
   * 取消倒计时
   */
  public void cancelCountdown() {
    // Visible states drop to 0, so pause and resume skip the timer that is now gone. A hidden view
    // stays at -1.
    if (countdownTimer != null) {
      countdownTimer.cancel();
      countdownTimer = null;
    }
    if (state != -1) {
      state = 0;
    }
    pendingData = null;
  }

  /**
   * Mirrors pauseCountdown and applies to the same two states.
   */
  public void resumeCountdown() {
    if (state == 3 || state == 2) {
      countdownTimer.resume();
    }
  }

  public void show() {
    // Only a hidden view fades in. Removing any queued hide, and ending a fade-out that is still
    // running, keeps a hide from landing after this show and leaving the state wrong.
    if (state == -1) { // Invisibility
      // Cancelling a running fade-out fires its end listener, which sets INVISIBLE and state -1.
      // Doing this before the lines below keeps that listener from undoing them.
      hideAnimator.cancel();
      state = 0;
      handler.removeMessages(0); // 为了安全，防止显示之后隐藏，导致状态不对
      clearAnimation();
      setVisibility(View.VISIBLE);
      showAnimator.start();
    }
  }

  private void initViews() {
    // Inflates the layout into this view. The overlay starts invisible and is never focusable, so
    // it never takes key focus.
    RelativeLayout.inflate(getContext(), R.layout.layout_transition_view, this);
    setVisibility(View.INVISIBLE);
    setFocusable(false);
    setFocusableInTouchMode(false);

    // Rest
    restLayout = findViewById(R.id.rest_layout);
    restBackground = findViewById(R.id.rest_bg_imageview);
    restNextName = findViewById(R.id.rest_title_next_name);
    restProgress = findViewById(R.id.rest_progress);

    // Transition
    transitionLayout = findViewById(R.id.transition_layout);
    transitionTitle = findViewById(R.id.transition_title_textview);
    transitionSubTitle = findViewById(R.id.transition_sub_title_textview);
    transitionTime = findViewById(R.id.transition_time_textview);

    // Animator
    showAnimator = ObjectAnimator.ofFloat(PlayerTransitionView.this, "alpha", 0, 1);
    showAnimator.setDuration(400);
    showAnimator.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Only pending data that is a SimpleStep, as showReadyState sets, completes at the fade-in
        // end: the overlay schedules its own hide and then calls the listener.
        if (pendingData instanceof SimpleStep) { // 如果是休息等阶段则不执行隐藏、回调操作
          scheduleHide();
          if (finishListener != null) {
            finishListener.onFinish();
          }
        }
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationStart(Animator animation) {
      }

    });

    hideAnimator = ObjectAnimator.ofFloat(PlayerTransitionView.this, "alpha", 1, 0);
    hideAnimator.setDuration(400);
    hideAnimator.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Marks the view hidden again. When the hide came from scheduleHide, state is already -1.
        setVisibility(View.INVISIBLE);
        state = -1;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationStart(Animator animation) {
      }

    });
  }

  /**
   * Told when the current phase ends.
   */
  public interface FinishListener {
    public void onFinish();
  }

}
