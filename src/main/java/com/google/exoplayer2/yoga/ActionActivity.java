/*
 * Plays one action of a lesson: the lesson arrives as a JSON string with an action index, that
 * action's media is prepared first, then background music is set and the video plays from a
 * playlist built for the action. While the video runs, a countdown timer ticking every 200 ms
 * fires the action's audio cues at their offsets. When the video completes, a mask with leave and
 * replay buttons appears; replay hides it and restarts the video and timer. Lifecycle callbacks
 * pause and resume music, video and the wake lock, and pausing finishes the activity unless a flag
 * is set.
 */
package com.google.exoplayer2.yoga;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.seldetec.up.FileUtils;
import com.seldetec.up.common.widget.DonutProgress;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.seldetec.up.utils.ConcatPlaylist;
import com.seldetec.up.utils.CountDownTimer;
import com.seldetec.up.utils.CourseDownloadManager;
import com.google.exoplayer2.YogaMediaSource;
import com.tv.loveyoga.hz.R;

import analytics.Analytics;

import media.player.BgmAudioPlayer;
import media.player.DubAudioPlayer;

import app.dialog.FeedbackDialog;

import app.util2.BackgroundLoader;

import app.lesson.ActionAudioCue;
import app.lesson.Course;
import app.lesson.Lesson2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.timeline.Audio;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import app.user.OperationRecorder;

public class ActionActivity extends Activity implements View.OnClickListener {

  /**
   * Value of EXTRA_YOGA_FROM_PAGE that switches the back hint and the mask's leave button to their
   * return-to-course texts.
   */
  public static final String FROM_PAGE_COURSE = "from_page_course";

  /**
   * Carries the lesson as a JSON string, parsed in onCreate into a Lesson2.
   */
  public static final String EXTRA_YOGA_MODEL = "EXTRA_YOGA_MODEL";
  /**
   * Index of the action to play; onCreate reads it with a default of -1 when absent.
   */
  public static final String EXTRA_YOGA_ACTION_INDEX = "EXTRA_YOGA_ACTION_INDEX";
  //从哪个页面跳转来的（FROM_PAGE_COURSE）
  public static final String EXTRA_YOGA_FROM_PAGE = "EXTRA_YOGA_FROM_PAGE";

  public static final int TYPE_BGM = 1;
  public static final int TYPE_VIDEO = 2;

  private static final int PLAY_STATUS_IDLE = -1;
  private static final int PLAY_STATUS_PLAYING = 0;
  private static final int PLAY_STATUS_PAUSEING = 1;
  private static final int PLAY_STATUS_STOP = 2;

  private Lesson2 mYogaLessonModel;

  /**
   * Taken from the lesson in onCreate; its duration and audio cues drive the countdown timer.
   */
  private Course mPlayingAction;

  /**
   * Starts IDLE and is set to STOP when the video completes.
   */
  private int mPlayStatus = PLAY_STATUS_IDLE;
  //当前播放的动作的索引
  private int mPlayingActionIndex = 0;

  /**
   * Checked in onPause: while false, pausing finishes the activity; onResume resets it to false.
   */
  private boolean mIsPauseWithoutQuiting;
  private Toast mToast;
  private BgmAudioPlayer mBgmAudioPlayer;

  /**
   * Completion shows the leave/replay mask, which also pauses the music.
   */
  private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(IMediaPlayer mp) {
      showFinishMask();
      mPlayStatus = PLAY_STATUS_STOP;
    }
  };
  private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
      Analytics.getInstance().logEvent("player", "result_video_play_error");
      // Only logs the error; returning false reports it as not handled here.
      return false;
    }
  };

  private DubAudioPlayer mAudioPlayer;
  private CountDownTimer mCountDownTimer;
  /**
   * Key of the last cue played, its url followed by its startOffset, so a cue does not fire twice
   * inside its 200 ms window.
   */
  private String mLastAudioSource;
  /**
   * Time of the last back press that showed the exit hint, used for the two-press exit.
   */
  private long mExitTime;

  private VideoView mVideoView;
  private View mPauseLayout;
  private View mPauseBtnLeft;
  private View mPauseBtnRight;
  private CourseDownloadManager mCourseDownloadManager;

  private PowerManager.WakeLock mWakeLock;
  private View mActionLoadingLayout;
  private DonutProgress mActionLoadingProgress;
  private String mFromPage;

  /**
   * Drives the loading overlay while the action's files are prepared: start shows it, progress
   * fills it, finish starts playback and failure closes the screen.
   */
  private CourseDownloadManager.DownloadListener mCourseDownloadListener = new CourseDownloadManager.DownloadListener() {
    @Override
    public void onStart() {
      if (mActionLoadingLayout != null) {
        mActionLoadingLayout.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onProgress(float value) {
      // value is read as a fraction: 0.375 shows the text 37 and progress 3750 of 10000.
      mActionLoadingProgress.setMax(10000);
      String textValue = String.valueOf((int) (value * 100f));
      mActionLoadingProgress.setText(textValue);
      mActionLoadingProgress.setProgress(value * 10000);

    }

    @Override
    public void onFinish() {
      //记录操作
      OperationRecorder.getInstance().record("0s");
      // Playback begins only after preparation finishes: music is set first, then the countdown
      // and video start.
      playBgm();
      startPlay();

    }

    @Override
    public void onFailed(String errorMessage) {
      FileUtils.showToastText(ActionActivity.this, errorMessage);
      // A failed preparation closes the screen after showing the message.
      finish();
    }

    @Override
    public void onPrepare() {
    }
  };

  private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // Each pause button holds a shadow image shown only while it has focus.
      v.findViewById(R.id.pause_btn_image_shadow).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }
  };


  private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      // Only key-down events act; key-up returns false so it is passed on.
      if (event.getAction() == KeyEvent.ACTION_UP) {
        return false;
      }

      switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:

          if (v.getId() == R.id.pause_btn_left) {
            OperationRecorder.getInstance().record("0J");
            Analytics.getInstance().logEvent("action", "click_leave_lesson");
            finish();
            return true;
          }
          if (v.getId() == R.id.pause_btn_right) {
            replay();
            Analytics.getInstance().logEvent("action", "click_replay");
            return true;
          }
        // ENTER or DPAD_CENTER on any other view falls through to here and is not consumed.
        default:
          break;
      }
      return false;
    }
  };

  /**
   * lesson is the lesson's JSON text, actionIndex picks the action and fromPage names the origin,
   * such as FROM_PAGE_COURSE.
   */
  public static void startThis(Activity activity, String lesson, int actionIndex, String fromPage) {
    Intent intent = new Intent(activity, ActionActivity.class);
    intent.putExtra(EXTRA_YOGA_MODEL, lesson);
    intent.putExtra(EXTRA_YOGA_ACTION_INDEX, actionIndex);
    intent.putExtra(EXTRA_YOGA_FROM_PAGE, fromPage);
    activity.startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    // A first press, or one more than 2000 ms after the last hint, only shows a hint; a second
    // press within 2000 ms leaves. Example: presses at 0 and 1500 ms exit, presses at 0 and 2500
    // ms show the hint twice.
    if (System.currentTimeMillis() - mExitTime > 2000) {
      boolean isFromCoursePage = (getIntent() != null && !TextUtils.isEmpty(mFromPage) && FROM_PAGE_COURSE.equals(mFromPage));
      int exitHint = isFromCoursePage ? R.string.exit_action_to_course : R.string.exit_action;
      Toast.makeText(this, getString(exitHint), Toast.LENGTH_SHORT).show();
      mExitTime = System.currentTimeMillis();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pause_btn_left:
        Analytics.getInstance().logEvent("action", "click_leave_lesson");
        OperationRecorder.getInstance().record("0K");
        finish();
        break;
      case R.id.pause_btn_right:
        Analytics.getInstance().logEvent("action", "click_replay");
        OperationRecorder.getInstance().record("0L");
        replay();
        break;
      default:
        // no-op
    }
  }

  @SuppressLint("InvalidWakeLockTag")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the screen on and lets the window show over the lock screen and wake the display.
    int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
    getWindow().addFlags(flag);

    PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
    if (pm != null) {
      // Created here but acquired only in resumeAll and released in pauseAll.
      mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "actionlock");
    }

    setContentView(R.layout.action_activity);
    mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    mVideoView = findViewById(R.id.player_view);
    mVideoView.setOnErrorListener(mOnErrorListener);
    mVideoView.setOnCompletionListener(mOnCompletionListener);
    mVideoView.setKeepScreenOn(true);
    mVideoView.setFocusable(true);
    // The video view takes focus so its key listener receives remote keys while the mask is
    // hidden.
    mVideoView.requestFocus();
    mVideoView.setOnKeyListener(mOnKeyListener);


    mActionLoadingLayout = findViewById(R.id.action_loading_layout);
    mActionLoadingProgress = findViewById(R.id.action_loading_progress);

    mPauseLayout = findViewById(R.id.pause_layout);
    mPauseBtnLeft = findViewById(R.id.pause_btn_left);
    mPauseBtnRight = findViewById(R.id.pause_btn_right);
    mPauseBtnLeft.setOnKeyListener(mOnKeyListener);
    mPauseBtnRight.setOnKeyListener(mOnKeyListener);
    mPauseBtnLeft.setOnFocusChangeListener(mOnFocusChangeListener);
    mPauseBtnRight.setOnFocusChangeListener(mOnFocusChangeListener);
    mPauseBtnLeft.setOnClickListener(this);
    mPauseBtnRight.setOnClickListener(this);

    BackgroundLoader.load(this, R.drawable.loading_bg, findViewById(R.id.action_loading_bg));
    Intent intent = getIntent();
    if (intent == null) {

      Toast.makeText(this, "no intent " + "finish", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    String jsonStr = intent.getStringExtra(EXTRA_YOGA_MODEL);
    if (TextUtils.isEmpty(jsonStr)) {
      Toast.makeText(this, "no intent " + "finish", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    try {
      // A missing index gives -1, which is then checked through getAction below.
      mPlayingActionIndex = intent.getIntExtra(EXTRA_YOGA_ACTION_INDEX, -1);
      mYogaLessonModel = new Lesson2(new JSONObject(jsonStr));
      mFromPage = intent.getStringExtra(EXTRA_YOGA_FROM_PAGE);
    } catch (JSONException e) {
      // Bad JSON leaves the model null, which the next check turns into a toast and finish.
      mYogaLessonModel = null;
    }

    if (mYogaLessonModel == null) {
      Toast.makeText(this, "mYogaLessonModel is null ", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    // Built before playback; startPlay reads the action list through it.
    mMediaSource = new YogaMediaSource(mYogaLessonModel);
    mCourseDownloadManager = CourseDownloadManager.create(this, mCourseDownloadListener);
    mPlayingAction = mYogaLessonModel.getAction(mPlayingActionIndex);
    if (mPlayingAction == null) {
      Toast.makeText(this, "no action " + "finish", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    List<Course> courseList = new ArrayList<>();
    // Only the chosen action is prepared; the listener's onFinish starts playback once it is
    // ready.
    courseList.add(mPlayingAction);
    //准备下载音乐和视频，这里需要注意传入的courseList只有1条数据
    mCourseDownloadManager.prepareCourses(courseList);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the timer, music, cue audio and any download before the view reference is cleared.
    releaseResources();
    mVideoView = null;
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onNewIntent(Intent intent) {
    setIntent(intent);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Releases the wake lock and pauses music and video before deciding whether to finish.
    pauseAll();

    // 不是点了恢复就结束动作界面
    if (!mIsPauseWithoutQuiting) {
      finish();
    }
  }


  @Override
  public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    } else {
      showToast(R.string.storage_permission_denied);
      finish();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reset on every resume, so the next onPause finishes the screen unless the flag is set again
    // first.
    mIsPauseWithoutQuiting = false;
    // 记录界面开启
    OperationRecorder.getInstance().record("0I");

    // resume audio and video
    resumeAll();
  }

  @Override
  public void onStart() {
    super.onStart();
    if (mVideoView != null) {
      mVideoView.start();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (mVideoView != null) {
      mVideoView.pause();
    }
    // The cue timer is cancelled when the screen stops; onStart restarts only the video.
    cancelCountdown();
  }

  public void playBgm() {
    if (mBgmAudioPlayer == null) {
      mBgmAudioPlayer = new BgmAudioPlayer(this);
    }
    // Reuses one BgmAudioPlayer across calls and sets the lesson's bgm as its source.
    mBgmAudioPlayer.setSource(mYogaLessonModel.bgm);
  }

  public void replay() {
    // Hiding the mask resumes the music before the countdown and video restart.
    hideFinishMask();
    startPlay();
  }

  public void startPlay() {
    // The countdown starts before the video source is set, so cue times count from this call.
    setCountDown();
    if (mVideoView != null && mMediaSource != null) {
      //1. 把loading进度适配器隐藏
      mActionLoadingLayout.setVisibility(View.GONE);
      // Uses the same index as mPlayingAction, read through the media source's action list.
      Course action = mMediaSource.getActions().get(mPlayingActionIndex);
      /**
       * 根据课程的动作生成视频链接
       */
      Uri uri = ConcatPlaylist.getPlaylistUri(this, action);
      mVideoView.setVideoURI(uri);
    }

  }

  private void cancelCountdown() {
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
      // Cleared so a later cancel does nothing and setCountDown can build a fresh timer.
      mCountDownTimer = null;
    }
  }

  private void hideFinishMask() {
    if (mPauseLayout != null) {
      mPauseLayout.setVisibility(View.GONE);
    }
    resumeBgm();
  }

  private void pauseAll() {
    if (mWakeLock != null && mWakeLock.isHeld()) {
      // Released only if held, since releasing a lock that is not held throws.
      mWakeLock.release();
    }
    pauseAllAudio();
    pauseVideo();
  }

  private void pauseAllAudio() {
    pauseBgm();
  }

  private void pauseBgm() {
    if (mBgmAudioPlayer != null) {
      mBgmAudioPlayer.pause();
    }
  }

  private void pauseVideo() {
    if (mVideoView != null) {
      mVideoView.pause();
    }
  }

  private void releaseResources() {
    cancelCountdown();

    if (mBgmAudioPlayer != null) {
      mBgmAudioPlayer.stop();
    }
    if (mAudioPlayer != null) {
      mAudioPlayer.release();
    }
    if (mCourseDownloadManager != null) {
      mCourseDownloadManager.cancel();
    }
  }

  private void resumeAll() {
    if (mWakeLock != null) {
      // Held while the page is in front; pauseAll releases it.
      mWakeLock.acquire();
    }
    resumeAllAudio();
    resumeVideo();
  }

  private void resumeAllAudio() {
    resumeBgm();
  }

  private void resumeBgm() {
    if (mBgmAudioPlayer != null) {
      mBgmAudioPlayer.start();
    }
  }

  private void resumeVideo() {
    if (mVideoView != null) {
      mVideoView.setFocusable(true);
      mVideoView.start();
      mVideoView.requestFocus();
    }
  }

  private void setCountDown() {
    // One DubAudioPlayer is created lazily and kept for all cues; releaseResources frees it.
    if (mAudioPlayer == null) {
      mAudioPlayer = new DubAudioPlayer(this);
    }
    if (mPlayingAction != null) {

      cancelCountdown();
      // Cleared so cues fire again on replay even with the same url and offset.
      mLastAudioSource = null;
      mCountDownTimer = new CountDownTimer(mPlayingAction.duration, 200, true) {
        @Override
        public void onTick(long millisUntilFinished) {
          //millisUntilFinished 倒数
          //currentProgress ：当前动作的进度时间计算，（总时间-倒数的时间 ）
          long currentProgress = mPlayingAction.duration - millisUntilFinished;
          // Cue offsets are compared with progress inside this action, since they come straight
          // from the action.
          List<ActionAudioCue> audios = mPlayingAction.getAudioElements();
          // Example: duration 30000 and millisUntilFinished 26900 give progress 3100; a cue at
          // startOffset 3000 is then 100 ms past its start, inside the window, while the next tick
          // gives 300 and is skipped.
          for (ActionAudioCue audio : audios) {
            //curTimeWithoutOffset : 当前动作进度时间=当前动作的进度时间计算-offset（如果动作是重复的，ofsset 是生成的时候计算的）
            long curTimeWithoutOffset = currentProgress - audio.startOffset;
            //到达音频偏移后的200毫秒内播放，mLastAudioSource（地址+偏移）用于防止同一音频重复播放
            if (curTimeWithoutOffset >= 0
                && curTimeWithoutOffset <= 200
                && (TextUtils.isEmpty(mLastAudioSource) || !mLastAudioSource.equals(audio.url + audio.startOffset))) {

              // A cue reached while the video is not playing is skipped but still recorded below,
              // so it will not play later in the same window.
              if (mVideoView.isPlaying()) {
                mAudioPlayer.play(new Audio(audio.url, audio.url));
              }
              // The key joins url and offset, so repeats of one clip at different offsets each
              // play once.
              mLastAudioSource = audio.url + audio.startOffset;
            }
          }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onCancel() {
        }
      };
      mCountDownTimer.start();
    }
  }

  /**
   * Set in onCreate from the parsed lesson; startPlay skips loading the video while it is null.
   */
  private YogaMediaSource mMediaSource;

  private void showFinishMask() {
    if (mPauseLayout != null && mPauseBtnLeft != null && mPauseBtnRight != null) {
      // The same origin test as onBackPressed picks the leave button's text.
      boolean isFromCoursePage = (!TextUtils.isEmpty(mFromPage) && FROM_PAGE_COURSE.equals(mFromPage));
      int backBtnTitleResId = isFromCoursePage ? R.string.back_to_workout : R.string.leave_session;
      String btnLeftTitle = getString(backBtnTitleResId);
      mPauseLayout.setVisibility(View.VISIBLE);
      ImageView ivBtn = mPauseBtnLeft.findViewById(R.id.pause_btn_image);
      ivBtn.setImageResource(R.drawable.ic_quit_selector);
      TextView tvBtn = mPauseBtnLeft.findViewById(R.id.pause_btn_title);
      tvBtn.setText(btnLeftTitle);
      mPauseBtnLeft.setOnKeyListener(mOnKeyListener);
      // Focus goes to the leave button so the remote can choose leave or replay at once.
      mPauseBtnLeft.requestFocus();

      ImageView ivBtn2 = mPauseBtnRight.findViewById(R.id.pause_btn_image);
      ivBtn2.setImageResource(R.drawable.ic_replay_selector);
      TextView tvBtn2 = mPauseBtnRight.findViewById(R.id.pause_btn_title);
      tvBtn2.setText(R.string.replay);
      mPauseBtnRight.setOnKeyListener(mOnKeyListener);
    }

    // Music pauses even when the mask views are missing.
    pauseBgm();
  }

  private void showFailedDialog(String message) {
    final FeedbackDialog dialog = FeedbackDialog.newInstance(message);
    dialog.setOkListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
        // The dialog's OK button also closes the screen.
        finish();
      }
    });
    dialog.show(getFragmentManager(), "failed");
    Analytics.getInstance().logEvent("details", "details_show_feedback");
  }

  private void showToast(int message) {
    String text = getString(message);
    showToast(text);
  }

  private void showToast(String message) {
    // One toast is reused, so a new message replaces the one on screen.
    if (mToast != null) {
      mToast.setText(message);
      mToast.show();
    }
  }

}
