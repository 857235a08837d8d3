/*
 * Plays a yoga lesson as an ordered list of actions on a TV screen. The lesson JSON comes in
 * through the intent and is parsed and, for trial users, cut down. An intro screen shows for 3
 * seconds, then each action's video playlist plays. A per-action CountDownTimer fires dub audio
 * cues and moves to the next action when it ends. A 200 ms handler loop drives the whole-lesson
 * progress bar. mPlayingActionIndex and mPlayStatus are shared by the timer, the transition
 * animation, the remote-key listener and the pause, quit, finish and trial masks, and they decide
 * what each key or click does.
 */
package com.google.exoplayer2.yoga;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldetec.common.page.UserStateActivity;
import com.seldetec.common.widget.FocusScaleHelper;
import com.seldetec.common.widget.WkCardView;
import com.seldetec.up.FileUtils;
import app.util2.WeakHandler;
import com.seldetec.up.common.widget.DonutProgress;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.seldetec.up.utils.ConcatPlaylist;
import com.seldetec.up.utils.CountDownTimer;
import com.google.exoplayer2.YogaMediaSource;
import com.tv.loveyoga.hz.R;

import media.player.BgmAudioPlayer;
import media.player.DubAudioPlayer;
import media.player.EndCourseAudio;

import app.dialog.FeedbackDialog;
import app.lesson.ActionAudioCue;
import app.lesson.AppConfig;
import app.lesson.Course;
import app.lesson.Lesson2;
import app.lesson.LessonRelation;
import app.router2.RouteNavigator;
import app.timeline.Audio;
import app.user.OperationRecorder;
import app.user.UserPrefs;
import app.util2.BackgroundLoader;
import app.util2.FirstPayTracker;
import app.util2.OnlineConfigManager;
import app.util2.PrefsUtil;
import app.util2.TimeFormatter;
import analytics.Analytics;
import login.LoginLauncher;
import training.data.TrainingStatistics;
import hint.HintView;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerActivity extends UserStateActivity implements View.OnClickListener, VideoControlListener {

	/**
	 * Message id for hiding the next/previous hint. It shares PlayerHandler with MSG_COUNT_TIMER
	 * (10500), so the two values must stay distinct.
	 */
	private static final int MSG_DISMISS_DIALOG = 1;
	/**
	 * Values for mPlayStatus. The key listener, onClick and the tick handler all branch on it, and
	 * only PLAYING lets the tick handler advance the bottom progress.
	 */
	private static final int PLAY_STATUS_IDLE = -1;
	private static final int PLAY_STATUS_PLAYING = 0;
	private static final int PLAY_STATUS_PAUSEING = 1;
	private static final int PLAY_STATUS_STOP = 2;
	private static final int PLAY_STATUS_QUITING = 3;
	/**
	 * Arguments for changeViewStatus: intro screen or player screen.
	 */
	public static final int STATE_INTRODUCE = 0;
	public static final int STATE_PLAYER = 1;
	/**
	 * Tick length in milliseconds. It is the countdown interval, the handler period and the width
	 * of the window in which a dub cue may fire. A position is derived as ticks * 200, so 25 ticks
	 * are 5000 ms.
	 */
	public static final long DELAY_TIME = 200;

	/**
	 * Selectors for setPlayWhenReady. Only TYPE_VIDEO reads the isPlay flag.
	 */
	public static final int TYPE_DUB = 0;
	public static final int TYPE_BGM = 1;
	public static final int TYPE_VIDEO = 2;

	/** 序列化后的Yoga数据对象 */
	public static final String EXTRA_YOGA_MODEL = "EXTRA_YOGA_MODEL";


	/**
	 * Parsed lesson. If parsing fails, initEvents finishes the page before anything else reads it.
	 */
	private Lesson2 mYogaLessonModel;
	private VideoView mVideoView;
	private RelativeLayout mIntroduceRoot;
	private FrameLayout mPlayerRoot;
	private DubAudioPlayer mAudioPlayer;
	private BgmAudioPlayer mBgmAudioPlayer;
	private ImageView mIntroduceBg;
	private TextView mIntroduceTitle;
	private TextView mIntroduceCounts;
	private HintView mNextPreviousDialog;

	/**
	 * Whole-lesson progress. Its max is the lesson's totalDuration, and it is fed from
	 * getRealPosition by the tick handler.
	 */
	private ProgressBar mBottomProgress;

	/**
	 * Per-action ring progress. Its max is the current action's duration, and it shows the
	 * milliseconds remaining.
	 */
	private DonutProgress mLoadingProgress;
	private TextView mCurrentAction;
	private TextView mCurrentActionLeftTime;
	private TextView mCurrentActionIndex;
	private TextView mActionCounts;
	private TextView mTvNextAction;



	/** 切换到当前动作时的视频位置 */
	private long mSwitchedVideoPosition;
	/** 计时器累计的200ms次数 */
	private long mTickCount;

	/**
	 * Timer for the current action only. setCountDown replaces it on every action switch, and
	 * cancelCountdown nulls it, so each caller null-checks it.
	 */
	private CountDownTimer mCountDownTimer;
	private EndCourseAudio mEndCourseAudio;
	/**
	 * Weak-reference handler. It carries the 200 ms tick messages, the hint-dismiss messages and
	 * the delayed courseDescRunnable.
	 */
	private PlayerHandler mMainHandler;

	/**
	 * True between onResume and onPause. courseDescRunnable checks it so playback does not start
	 * while the page is in the background.
	 */
	private boolean mIsResume;
	private View mTransitionAnimation;
	private AnimationSet mAnimation;
	/**
	 * Raw lesson JSON, kept so it can be handed unchanged to ActionActivity from the pause mask.
	 */
	private String mYogaJsonStr;
	/**
	 * Key of the last cue handled, built as url + startOffset. setCountDown clears it for each new
	 * action so the new action's first cue is not suppressed.
	 */
	private String mLastAudioSource; //最近播放的配音（地址+偏移）
	/**
	 * 标记跳转到其他页面时只暂停而不退出播放页面
	 * 目前使用的场景有：
	 * 播放暂停页面点击看动作演示跳转时
	 * 点击需要登录的推荐课表且用户未登录时
	 */
	private boolean mIsPauseWithoutQuiting;

	/**
	 * 是否由用户切换动作
	 * true：用户点击切换到下一个或上一个
	 * false：上一个动作计时结束时的回调
	 */
	private boolean mIsFromUser = false;
	/**
	 * Source built from the lesson. startPlay indexes its action list with mPlayingActionIndex.
	 */
	private YogaMediaSource mMediaSource;

	/**
	 *  播放状态：暂停，继续，退出课程
	 */
	private int mPlayStatus = PLAY_STATUS_IDLE;
	private View mPauseLayout; //暂停页面
	private View mTrySeeFinishLayout; //体验版结束页面
	@Nullable
	private View mCourseQuitLayout; //退出页面
	private TextView mPauseTitleTextView; //暂停页当前动作提示信息
	private View mPauseTitle; //暂停页当前动作提示信息父布局
	private View mPauseBtnLeft; //暂停页左边按钮
	private View mPauseBtnRight; //暂停页右边按钮
	/**
	 * Zero-based action index. When the last action finishes it is set to the action count, one
	 * past the end, which marks the lesson as finished.
	 */
	private int mPlayingActionIndex = 0;
	/**
	 * One Toast instance is reused, so repeated first/last-action hints update the same toast
	 * instead of making new ones.
	 */
	private Toast mToast;

	/**
	 * 跳转去购买的requestCode
	 */
	public static final int REQUEST_IN_PAY = 0X111;



	/**
	 * 启动播放Activity
	 *
	 * @param activity  上下文
	 * @param yogaJson  课程数据（序列化后的json字符串）
	 * @param modelType 是否为试看课程
	 * @param requestCode 请求码
	 */
	public static void startThis(Activity activity, String yogaJson, int modelType, int requestCode) {
		// The caller gets result code 700 (recommended lesson chosen) or 701 (upgrade notice due)
		// when this page finishes through those paths.
		Intent intent = new Intent(activity, PlayerActivity.class);
		intent.putExtra(PlayerActivity.EXTRA_YOGA_MODEL, yogaJson);
		// An int flag, not a duration. initEvents treats the value 1 as a trial lesson, and a
		// missing extra reads as 0.
		intent.putExtra("trysee", modelType);
		activity.startActivityForResult(intent, requestCode);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created first because initEvents, called at the end of onCreate, posts
		// courseDescRunnable on it.
		mMainHandler = new PlayerHandler(this);
		setContentView(R.layout.act_yoga_player);
		// The native player libraries are loaded before the layout's VideoView is used. The
		// profiling begun here is ended in onDestroy.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
		initViews();
		// Runs before initEvents, so the preference flags are updated even if the lesson data
		// turns out to be invalid and the page finishes.
		showGuideBuyIfNeeded();
		initEvents(getIntent());
	}

	/**
	 * 体验用户首次练习时记录引导购买已显示
	 */
	private void showGuideBuyIfNeeded() {
		// When the online config has no such section or its switch is off, nothing is recorded.
		AppConfig.DztestConfig config = OnlineConfigManager.getInstance().getConfig().dztestConfig;
		if (config == null || !config.switchOn)
			return;
        boolean hasExercise = (boolean) PrefsUtil.getPreference(this, "IS_FIRST_EXERCISE", false);
        boolean hasShowed = (boolean) PrefsUtil.getPreference(this, "GUIDE_BUY_IS_SHOWED", false);
        boolean id = UserPrefs.isExperienceNotFormal(this);

        // Only a first exercise by an experience (non-formal) user, with the guide not yet shown,
        // gets here. Both flags are then set to true, so this write happens once per install. No
        // view is shown by this method.
        if (!hasExercise && !hasShowed && id) {
            PrefsUtil.putPreference(this, "IS_FIRST_EXERCISE", true);
            PrefsUtil.putPreference(this, "GUIDE_BUY_IS_SHOWED", true);
        }

    }


	@Override
	public void onUserStateChangeed(int userType, int memberType) {

	}

	/**
	 * 用来初始化View
	 */
	private void initViews() {
		mPlayerRoot = findViewById(R.id.fl_player_root);
		mIntroduceRoot = findViewById(R.id.rl_introduce_root);
		mIntroduceBg = findViewById(R.id.img_introduce_bg);
		mIntroduceTitle = findViewById(R.id.tv_introduce_title);
		mIntroduceCounts = findViewById(R.id.tv_introduce_counts);
		mLoadingProgress = findViewById(R.id.yoga_loading_progress);
		mCurrentAction = findViewById(R.id.tv_current_action_name);
		mCurrentActionIndex = findViewById(R.id.tv_current_action_index);
		mCurrentActionLeftTime = findViewById(R.id.tv_current_action_time);
		mTvNextAction = findViewById(R.id.tv_current_relative_action_name);
		mActionCounts = findViewById(R.id.tv_action_counts);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_previous).setOnClickListener(this);
		findViewById(R.id.btn_pause_or_resume).setOnClickListener(this);
		// Overlay that flashes the next/previous icon. The handler hides it 1500 ms later.
		mNextPreviousDialog = new HintView(this);

		mVideoView = findViewById(R.id.player_view);
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setKeepScreenOn(true);
		mVideoView.setFocusable(true);
		// The video view holds focus so that D-pad and media keys reach mOnKeyListener with
		// player_view as the source view, which is the branch that switches actions and opens the
		// masks.
		mVideoView.requestFocus();
		mVideoView.setOnKeyListener(mOnKeyListener);

		//暂停页面容器
		mPauseLayout = findViewById(R.id.pause_layout);
		//暂停页面当前动作
		mPauseTitleTextView = findViewById(R.id.pause_title_textview);
		//暂停页面当前动作父布局
		mPauseTitle = findViewById(R.id.pause_title);

		//暂停页左边按钮
		mPauseBtnLeft = findViewById(R.id.pause_btn_left);
		//暂停页右边按钮
		mPauseBtnRight = findViewById(R.id.pause_btn_right);
		//暂停页左边按钮绑定按键事件
		mPauseBtnLeft.setOnKeyListener(mOnKeyListener);
		//暂停页右边按钮绑定按键事件
		mPauseBtnRight.setOnKeyListener(mOnKeyListener);
		//暂停页左边按钮焦点变化事件
		mPauseBtnLeft.setOnFocusChangeListener(mOnFocusChangeListener);
		//暂停页右边按钮焦点变化事件
		mPauseBtnRight.setOnFocusChangeListener(mOnFocusChangeListener);
		//暂停页左边按钮点击事件
		mPauseBtnLeft.setOnClickListener(this);
		//暂停页右边按钮点击事件
		mPauseBtnRight.setOnClickListener(this);

		//底部进度条
		mBottomProgress = findViewById(R.id.bottom_progressBar);
		mBottomProgress.getIndeterminateDrawable().setColorFilter(0xffffffff,
																  android.graphics.PorterDuff.Mode.MULTIPLY);

		//转场动画
		mTransitionAnimation = findViewById(R.id.view_transition_animation);
		// The transition plays a fade-in at offset 0 and a fade-out starting at 1000 ms. The set
		// is shared by next and previous: playNext or playPrevious attaches its listener just
		// before starting it, and the callbacks perform the actual switch.
		mAnimation = new AnimationSet(false);
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_white);
		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_out_1s);
		fadeIn.setStartOffset(0);
		fadeOut.setStartOffset(1000);
		mAnimation.addAnimation(fadeIn);
		mAnimation.addAnimation(fadeOut);
	}

	/**
	 * 读取课程数据并初始化播放
	 * @param intent intent对象
	 */
	private void initEvents(Intent intent) {
		// Trial badge. It is shown only when the lesson ends up with tryDuration 1.
		View flTrySeefView = findViewById(R.id.flTrySeeFlag);

		// Each of the three failure checks below (no intent, empty JSON, unparsable JSON) shows a
		// toast and finishes the page before any player is created.
		if (intent == null) {
			Toast.makeText(this, "no intent finish", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mYogaJsonStr = intent.getStringExtra(EXTRA_YOGA_MODEL);
		int isTrySee = intent.getIntExtra("trysee", 0);
		if (TextUtils.isEmpty(mYogaJsonStr)) {
			Toast.makeText(this, "no intent finish", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		try {
			// A JSONException leaves the model null, which leads to the finish path just below.
			mYogaLessonModel = new Lesson2(new JSONObject(mYogaJsonStr));
		} catch (JSONException e) {
			mYogaLessonModel = null;
		}

		if (mYogaLessonModel == null) {
			Toast.makeText(this, "mYogaLessonModel is null ", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// tryDuration stores the intent's trial flag. Formal users are forced to 0, so they never
		// get the trial badge or the trial finish mask, whatever the caller passed.
		mYogaLessonModel.tryDuration = isTrySee;
		if (UserPrefs.isFormal(this)) {
			mYogaLessonModel.tryDuration = 0;
		}
		if (mYogaLessonModel.tryDuration == 1) {
			flTrySeefView.setVisibility(View.VISIBLE);
			// Only trial lessons call keepFirstAction, and they do so before the media source is
			// built, so the source and the action counts reflect the lesson after that call.
			mYogaLessonModel.keepFirstAction();
		}else {
			flTrySeefView.setVisibility(View.GONE);
		}

		mMediaSource = new YogaMediaSource(mYogaLessonModel);

		// The index is still 0 here, so this is the first action. Its duration sizes the ring
		// progress before the countdown exists.
		Course firstAction = getPlayingAction();
		if (firstAction != null) {
			mLoadingProgress.setMax((int) firstAction.duration);
		}
		mBottomProgress.setMax((int) mYogaLessonModel.totalDuration);
		updateActionText();

		mAudioPlayer = new DubAudioPlayer(this);
		mEndCourseAudio = EndCourseAudio.getInstance(this);

		// Only the BGM source is set here. The music starts when onResume calls resumeAll, so it
		// plays during the 3-second intro as well.
		playBgm();

		BackgroundLoader.load(this, R.drawable.yoga_bg, mIntroduceBg);
		mIntroduceTitle.setText(mYogaLessonModel.name);
		// The number of groups is the media source's action count, which for trial lessons is read
		// after keepFirstAction.
		mIntroduceCounts.setText(String.format(Locale.getDefault(), "%d 组", mMediaSource.getActionSize()));

		changeViewStatus(STATE_INTRODUCE);
		// Any pending start is removed before posting, so only one delayed start can be queued.
		mMainHandler.removeCallbacks(courseDescRunnable);
		// The intro stays visible for 3000 ms before courseDescRunnable switches to the player
		// screen.
		mMainHandler.postDelayed(courseDescRunnable, 3000);
	}


	/**
	 * 课程介绍展示后开始播放
	 */
	Runnable courseDescRunnable = new Runnable() {
		@Override
		public void run() {
			// If the page paused during the intro, onPause has already removed this runnable. This
			// check also stops a run that slips through when the page is not resumed.
			if(!mIsResume) return;
			changeViewStatus(STATE_PLAYER);

			if (mVideoView != null) {
				// The countdown for the current action is created first, then the action's
				// playlist is loaded, then the tick loop starts immediately (delay 0) and reposts
				// itself every 200 ms.
				setCountDown();
				startPlay(true);
				startHandler(0);
			}
		}
	};

	/**
	 * 控制显示状态.
	 *
	 * @param state 介绍页或播放页
	 */
	public void changeViewStatus(int state) {
		// Any value other than the two STATE constants changes nothing.
		switch (state) {
			case STATE_INTRODUCE:
				if (mIntroduceRoot != null) {
					mIntroduceRoot.setVisibility(View.VISIBLE);
				}
				if (mPlayerRoot != null) {
					mPlayerRoot.setVisibility(View.GONE);
				}
				break;
			case STATE_PLAYER:
				if (mIntroduceRoot != null) {
					mIntroduceRoot.setVisibility(View.GONE);
				}
				if (mPlayerRoot != null) {
					mPlayerRoot.setVisibility(View.VISIBLE);
				}
				break;
		}
	}


	/**
	 * 播放当前动作的视频
	 * @param isTimeChanges  未使用
	 */
	public void startPlay(boolean isTimeChanges) {
		// Callers move mPlayingActionIndex before calling this, so the URI built is the playlist
		// of the newly selected action.
		if (mVideoView != null && mMediaSource != null) {
			Course action = mMediaSource.getActions().get(mPlayingActionIndex);
			Uri uri = ConcatPlaylist.getPlaylistUri(this, action);
			mVideoView.setVideoURI(uri);
		}
	}

	public void playBgm() {
		// Created lazily and reused, so calling playBgm again only swaps the source on the same
		// player.
		if (mBgmAudioPlayer == null) {
			mBgmAudioPlayer = new BgmAudioPlayer(this);
		}
		mBgmAudioPlayer.setSource(mYogaLessonModel.bgm);
	}

	/**
	 * 播放出错时弹框提示并释放音频
	 */
	private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			// On a video error the failure dialog appears and the dub and end-of-lesson audio are
			// released. BGM is stopped, so no sound continues behind the dialog.
			showFailedDialog(getString(R.string.video_error_fail_content));
			releaseAudioResources();

			Analytics.getInstance().trackEvent("player_play_error");
			return false;
		}
	};

	/**
	 * 播放失败时弹框提示
	 *
	 * @param message 弹框提示内容
	 */
	private void showFailedDialog(String message) {
		final FeedbackDialog dialog = FeedbackDialog.newInstance(message);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing with state loss allowed avoids an exception if the state has already
				// been saved, then the page closes.
				dialog.dismissAllowingStateLoss();
				finish();
			}
		});
		dialog.show(getFragmentManager(), "failed");
		Analytics.getInstance().logEvent("details", "details_show_feedback");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Ids such as the quit, feedback, recommend and try-see buttons get this listener only
		// when their masks are first shown.
		switch (v.getId()) {
			case R.id.btn_next:
				playNext(true);
				break;
			case R.id.btn_previous:
				playPrevious(true);
				break;
			case R.id.btn_pause_or_resume:
				// The decision uses the video's state before any change. If the video is playing,
				// dub and BGM pause and the call below pauses the video, because isPlaying is
				// still true at that point. The reverse happens when it is paused.
				if(mVideoView.isPlaying()) {
					pauseDub();
					pauseBgm();
				}
				else {
					resumeDub();
					resumeBgm();
				}

				setPlayWhenReady(TYPE_VIDEO, !mVideoView.isPlaying());
				break;
			case R.id.widget_view:
				// Opening the pause mask is ignored unless playback is running.
				if (mPlayStatus == PLAY_STATUS_PLAYING) {
					pauseAllMediaAndShowPauseMask();
				}
				break;
			//暂停页
			case R.id.pause_btn_left:
				// Both pause-mask buttons act only while the status is PAUSEING, so a stray click
				// after resuming does nothing.
				if (mPlayStatus == PLAY_STATUS_PAUSEING) {
					Analytics.getInstance().logEvent("player",
													 "click_video_pause_mask_left_btn");
					resumeAllMediaAndHideMask();
				}
				break;

			case R.id.pause_btn_right:
				if (mPlayStatus == PLAY_STATUS_PAUSEING) {
					Analytics.getInstance().logEvent("player",
													 "click_video_pause_mask_right_btn");
					OperationRecorder.getInstance().record("0z");
					// This opens the action demo while keeping this page alive. On return,
					// onResume sees a non-STOP status and resumes playback.
					startStepGuideByVideoItem();
				}
				break;

			// 退出
			case R.id.quit_btn_confirm:
				Analytics.getInstance().logEvent("player",
												 "click_video_quit_mask_left_btn");
				OperationRecorder.getInstance().record("0B");
				finishAndCheckUpgradeSubscription();
				break;

			// 继续
			case R.id.quit_btn_cancel:
				Analytics.getInstance().logEvent("player",
												 "click_video_quit_mask_right_btn");
				OperationRecorder.getInstance().record("0C");
				resumeAllMediaAndHideMask();
				break;

			case R.id.recommend_item_left:
			case R.id.recommend_item_center:
			case R.id.recommend_item_right:
				// The same recommend cards exist on the finish mask (STOP) and the quit mask, and
				// only the analytics label tells them apart.
				if (mPlayStatus == PLAY_STATUS_STOP) {
					Analytics.getInstance().logEvent("player",
													 "click_end_recommend");
				} else {
					Analytics.getInstance().logEvent("player",
													 "click_quit_recommend");
				}
				OperationRecorder.getInstance().record("0D");
				// The tag is set only when the relation list had at least three entries. Otherwise
				// it is null and jumpToRecommendLesson returns without doing anything.
				LessonRelation recommendLesson = (LessonRelation) v.getTag();
				jumpToRecommendLesson(recommendLesson);
				break;

			//结束页
			case R.id.feedback_btn_easy:
				Analytics.getInstance().logEvent("player",
												 "click_video_stop_mask_left_btn");
				OperationRecorder.getInstance().record("0F");
				feedbackAndFinish();
				break;
			case R.id.feedback_btn_normal:
				Analytics.getInstance().logEvent("player",
												 "click_video_stop_mask_center_btn");
				OperationRecorder.getInstance().record("0G");
				feedbackAndFinish();
				break;
			case R.id.feedback_btn_hard:
				Analytics.getInstance().logEvent("player",
												 "click_video_stop_mask_right_btn");
				OperationRecorder.getInstance().record("0H");
				feedbackAndFinish();
				break;
			case R.id.try_see_btn_confirm:
				// Hold data is saved before the buy page opens, so onHoldDataResult can react to
				// REQUEST_IN_PAY later. The page then finishes at once.
				saveActivityHoldData(REQUEST_IN_PAY, "player_page");
				RouteNavigator.openBuyForResult(this, REQUEST_IN_PAY, "player_page");

				finishAndCheckUpgradeSubscription();
				break;
			case R.id.try_see_btn_cancel:
				finishAndCheckUpgradeSubscription();
				break;
		}
	}

	@Override
	public void onHoldDataResult(int requestCode, Object obj) {
		// After a purchase flow, the page finishes only if the user is now formal.
		switch (requestCode) {
			case REQUEST_IN_PAY:
				if (UserPrefs.isFormal(this)) {
					finish();
				}
				break;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Only the stored intent is replaced. The lesson is not reloaded, because initEvents runs
		// only from onCreate.
		setIntent(intent);
	}

	/**
	 * 暂停时跳转到动作展示页面
	 */
	private void startStepGuideByVideoItem() {
		//做个标记记录此时用户没有退出播放页面
		mIsPauseWithoutQuiting = true;

		// The flag set just above keeps the onPause triggered by this launch from finishing the
		// page.
		ActionActivity.startThis(this, mYogaJsonStr, mPlayingActionIndex,
								 "from_page_course");

		// The pause mask is hidden now. mPlayStatus stays PAUSEING until onResume calls resumeAll,
		// which sets it back to PLAYING.
		if (mPauseLayout != null) {
			mPauseLayout.clearFocus();
			mPauseLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 反馈之后关闭页面
	 */
	private void feedbackAndFinish() {
		FileUtils.showToast(this, R.string.comment_feedback_default);
		finishAndCheckUpgradeSubscription();
	}

	/**
	 * Result 701 tells the caller an upgrade notice is due. Otherwise the page closes with
	 * whatever result was set before.
	 */
	private void finishAndCheckUpgradeSubscription() {
		if (FirstPayTracker.getInstance().shouldNotifyUpgrade(this)) {
			setResult(701);
		}
		finish();
	}

	/**
	 * 推荐课表跳转逻辑
	 * @param model 被推荐的课表
	 */
	private void jumpToRecommendLesson(LessonRelation model) {
		// A null model comes from a recommend card whose tag was never set.
		if(model == null)
			return;

		// A locked recommendation with no login keeps this page alive and opens login with request
		// 519. onActivityResult then restores the finish mask.
		if (model.locked && !UserPrefs.isLoggedIn(this)) {
			//未登录且推荐课表需要登录

			//做个标记记录此时用户没有退出播放页面
			mIsPauseWithoutQuiting = true;

			LoginLauncher.launchForResult(this, 519);
			return;
		} else {
			Intent intent = new Intent();
			intent.putExtra("recommend_model", model);
			// Result 700 hands the chosen relation back to the caller, which decides what to open.
			setResult(700, intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//从登录页面返回时重新显示结束页面
		if (requestCode == 519 && mIsPauseWithoutQuiting) {
			// onActivityResult runs before onResume, so the flag is still true here. Setting STOP
			// makes the next onResume skip resumeAll, so media stays paused behind the finish
			// mask.
			mPlayStatus = PLAY_STATUS_STOP;
			setPlayWhenReady(TYPE_VIDEO, false);
			if (mCourseQuitLayout != null) {
				mCourseQuitLayout.setVisibility(View.GONE);
			}
			showFinishMask();
		}
	}

	/**
	 * 切换到下一个视频
	 */
	@Override
	public void onNextVideo() {
		// Entry point from VideoControlListener. It behaves like a user pressing next.
		onVideoSwitch(true);
	}

	/**
	 * 切换到前一个视频
	 */
	@Override
	public void onPreviousVideo() {
		onVideoSwitch(false);
	}

	/**
	 * 切换视频
	 */
	private void onVideoSwitch(boolean next) {
		if (next) {
			playNext(true);
		} else {
			playPrevious(true);
		}
	}

	/**
	 * 暂停或是继续
	 *
	 * @param play play为true表示开始播放
	 */
	@Override
	public void onPauseVideo(boolean play) {
		// Only dub and BGM are affected. The video, countdown and play status are left unchanged.
		if (play) {
			resumeAllAudio();
		} else {
			pauseAllAudio();
		}
	}


	@Override
	public void onPause() {
		// Leaving the page normally finishes it. Only the two flagged flows (action demo and
		// login) keep it alive across a pause.
		super.onPause();
		mIsResume = false;
		Analytics.getInstance().onPageEnd(this, "播放页");
		// The pending intro-to-player switch is dropped, so playback never starts while the page
		// is hidden.
		removeCourseDescRunnable();
		pauseAll();
		if (!mIsPauseWithoutQuiting) {
			finish();
		}
	}

	private void removeCourseDescRunnable() {
		if(mMainHandler != null) {
			mMainHandler.removeCallbacks(courseDescRunnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsResume = true;
		// The flag is cleared on every resume, so the next onPause finishes the page unless a flow
		// sets it again.
		mIsPauseWithoutQuiting = false;

		OperationRecorder.getInstance().record("0t");
		Analytics.getInstance().onPageStart(this, "播放页");
		// The finish page shown on the return from login keeps the media paused.
		if (mPlayStatus != PLAY_STATUS_STOP) {
			// On the very first resume the countdown is still null, so only audio and video start.
			// The timer is created later by courseDescRunnable.
			resumeAll();
		}
	}

	private void clearCountTime() {
		// Resets the base position and tick count that getRealPosition combines, which would
		// restart the bottom progress from 0.
		mSwitchedVideoPosition = 0;
		mTickCount = 0;
	}


	/**
	 * Timer, audio and video are paused together so the action countdown and the cues stay in step
	 * with the video.
	 */
	void pauseAll() {
		if (mCountDownTimer != null) {
			mCountDownTimer.pause();
		}
		pauseAllAudio();
		pauseVideo(false);
	}

	void pauseVideo(boolean isClear) {
		// Marking PAUSEING stops the tick handler from advancing mTickCount, though the tick
		// messages keep reposting.
		mPlayStatus = PLAY_STATUS_PAUSEING;
		if (isClear) {
			clearCountTime();
		}
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	void pauseDub() {
		if (mAudioPlayer != null) {
			mAudioPlayer.pause();
		}
	}

	void pauseBgm() {
		if (mBgmAudioPlayer != null) {
			mBgmAudioPlayer.pause();
		}
	}

	void pauseAllAudio() {
		pauseDub();
		pauseBgm();
	}


	/**
	 * Mirror of pauseAll. resumeVideo sets PLAYING, so bottom-progress ticks resume as well.
	 */
	void resumeAll() {
		if (mCountDownTimer != null) {
			mCountDownTimer.resume();
		}
		resumeAllAudio();
		resumeVideo();
	}

	void resumeVideo() {
		mPlayStatus = PLAY_STATUS_PLAYING;
		if (mVideoView != null) {
			mVideoView.setFocusable(true);
			mVideoView.start();
			mVideoView.requestFocus();
		}
	}

	void resumeDub() {
		if (mAudioPlayer != null) {
			mAudioPlayer.start();
		}
	}

	void resumeBgm() {
		if (mBgmAudioPlayer != null) {
			mBgmAudioPlayer.start();
		}
	}

	void resumeAllAudio() {
		resumeDub();
		resumeBgm();
	}



	/**
	 * Dub and end-of-lesson players are released, while BGM is only stopped.
	 */
	void releaseAudioResources() {
		if (mAudioPlayer != null) {
			mAudioPlayer.release();
		}
		if (mEndCourseAudio != null) {
			mEndCourseAudio.release();
		}
		if (mBgmAudioPlayer != null) {
			mBgmAudioPlayer.stop();
		}
	}

	/**
	 * @param fromUser 是否由用户切换
	 */
	public synchronized void playNext(boolean fromUser) {
		// Records whether the switch came from the user, because the transition callbacks pause
		// BGM only for user switches.
		mIsFromUser = fromUser;
		// Only an automatic advance from the last action ends the lesson. For example, with 5
		// actions at index 4 and the timer finished, the index becomes 5 and the status becomes
		// STOP. A user pressing next on index 4 instead reaches the clamp below and sees a toast.
		if (!fromUser && mPlayingActionIndex >= mYogaLessonModel.getActionCount() - 1) {
			mPlayingActionIndex = mYogaLessonModel.getActionCount();
			mPlayStatus = PLAY_STATUS_STOP;

			//埋点
			OperationRecorder.getInstance().record("1a");

			// 先把后台音频停了
			setPlayWhenReady(TYPE_VIDEO, false);
			pauseDub();
			pauseBgm();
			playLessonEndVoice();
			showFinishMask();
			Analytics.getInstance().trackEvent("player_play_successfully");
			return;
		}

		// Increment first, then clamp. A user next on the last action restores index count - 1 and
		// returns before any transition starts.
		mPlayingActionIndex += 1;
		if (mPlayingActionIndex >= mYogaLessonModel.getActionCount()) {
			mPlayingActionIndex = mYogaLessonModel.getActionCount() - 1;
			showToast(R.string.txt_is_in_last_action);
			return;
		}

		// The hint overlay shows only for user switches, not for timer-driven advances.
		if (fromUser) {
			showNextDialog();
		}

		// The current transition is cleared before the shared set gets this listener and restarts.
		// The switch itself runs in the listener callbacks.
		mTransitionAnimation.clearAnimation();
		mAnimation.setAnimationListener(playNextAnimationListener);
		mTransitionAnimation.startAnimation(mAnimation);
	}


	public synchronized void playPrevious(boolean fromUser) {
		mIsFromUser = fromUser;
		// There is no lesson-end case going backwards. At index 0 the index stays 0 and a toast is
		// shown.
		if (mPlayingActionIndex <= 0) {
			mPlayingActionIndex = 0;
			showToast(R.string.txt_is_in_first_action);
			return;
		}
		mPlayingActionIndex -= 1;

		if (fromUser) {
			showPreviousDialog();
		}
		mTransitionAnimation.clearAnimation();
		mAnimation.setAnimationListener(playPreviousAnimationListener);
		mTransitionAnimation.startAnimation(mAnimation);
	}

	/**
	 * At the start of the transition the old video and dub pause and the new playlist is loaded.
	 * BGM pauses only for user switches, so automatic advances keep the music playing.
	 */
	private Animation.AnimationListener playNextAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (mTransitionAnimation != null) {
				mTransitionAnimation.setVisibility(View.VISIBLE);
			}
			setPlayWhenReady(TYPE_VIDEO, false);
			pauseDub();
			if(mIsFromUser) {
				pauseBgm();
			}
			startPlay(false);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mTransitionAnimation != null) {
				mTransitionAnimation.setVisibility(View.GONE);
			}
			// If the quit mask was opened during the transition, everything stays paused and no
			// new countdown is created.
			if (mCourseQuitLayout != null && mCourseQuitLayout.getVisibility() == View.VISIBLE) {
				return;
			}
			//课程进度更新
			setActionProgress(true);
			// Runs after the ring is reset to the full duration. It refreshes the labels and
			// rebases the bottom-progress position before the new timer starts.
			updateTimelineAndCounter();
			//背景音播放
			resumeBgm();
			setCountDown();
			setPlayWhenReady(TYPE_VIDEO, true);
		}

		@Override
		public void onAnimationRepeat(Animation animation) { }
	};

	/**
	 * Same sequence as the next-action listener. Only the index change made in playPrevious
	 * differs.
	 */
	private Animation.AnimationListener playPreviousAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (mTransitionAnimation != null) {
				mTransitionAnimation.setVisibility(View.VISIBLE);
			}
			setPlayWhenReady(TYPE_VIDEO, false);
			pauseDub();
			if(mIsFromUser) {
				pauseBgm();
			}
			startPlay(false);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mTransitionAnimation != null) {
				mTransitionAnimation.setVisibility(View.GONE);
			}
			if (mCourseQuitLayout != null && mCourseQuitLayout.getVisibility() == View.VISIBLE) {
				return;
			}
			//课程进度更新
			setActionProgress(true);
			updateTimelineAndCounter();
			//背景音播放
			resumeBgm();
			setCountDown();
			setPlayWhenReady(TYPE_VIDEO, true);
		}

		@Override
		public void onAnimationRepeat(Animation animation) { }
	};

	/**
	 * The bottom-progress base becomes the action's first video cue startOffset, and the tick
	 * count resets. With a base of 30000 and 10 ticks later, the position is 32000. If the action
	 * has no first cue, the old base and ticks are kept.
	 */
	private void updateTimelineAndCounter() {
		Course action = getPlayingAction();
		if (action != null) {
			updateActionText();
			ActionAudioCue firstCue = action.getFirstVideo();
			if (firstCue != null) {
				mSwitchedVideoPosition = firstCue.startOffset;
				mTickCount = 0;
			}
		}
	}

	/**
	 * Called every tick. Once the derived position passes the lesson's totalDuration, the tick
	 * loop is removed, so the bottom bar stops updating.
	 */
	private synchronized void calculateRelativeStartTime() {
		if (mYogaLessonModel == null) {
			return;
		}
		if (getRealPosition() - mYogaLessonModel.totalDuration > 0) {
			stopHandler();
		}
	}

	/**
	 * Derived rather than read from the player. For example, with a base of 30000 ms and 25 ticks,
	 * the result is 30000 + 25 * 200 = 35000 ms.
	 */
	public long getRealPosition() {
		return mSwitchedVideoPosition + mTickCount * DELAY_TIME;
	}

	/**
	 * @param isUpdate 为true时进度取整个动作时长
	 */
	void setActionProgress(boolean isUpdate) {
		Course action = getPlayingAction();
		if (action != null) {
			// With isUpdate true the ring shows the whole action. Otherwise the remaining time is
			// derived from ticks: 60000 - 50 * 200 = 50000 ms.
			long progress = isUpdate ? action.duration : (action.duration - mTickCount * DELAY_TIME);
			if (mLoadingProgress != null) {
				mLoadingProgress.setMax((int) action.duration);
				mLoadingProgress.setProgress(progress);
			}
			if (mCurrentActionLeftTime != null) {
				mCurrentActionLeftTime.setText(TimeFormatter.formatDuration(progress));
			}
		}
	}

	void setActionsProgress(long progress) {
		// Negative positions are ignored, and the long is cast to int for the ProgressBar.
		if (mBottomProgress != null && progress >= 0) {
			mBottomProgress.setProgress((int) progress);
		}
	}

	/**
	 * Each call cancels the previous timer and clears the last-cue key. There is one timer per
	 * action, and the action reference is captured for its callbacks.
	 */
	private void setCountDown() {
		final Course action = getPlayingAction();
		if (action != null) {
			mLoadingProgress.setMax((int) action.duration);
			cancelCountdown();
			mLastAudioSource = null;

			mCountDownTimer = new CountDownTimer(action.duration, DELAY_TIME, true) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Elapsed time within the action. For example, a duration of 60000 with 45100
					// remaining gives 14900. A cue at 14800 then has an offset of 100, which lies
					// in 0..200, so it fires.
					long realPosition = action.duration - millisUntilFinished;

					List<ActionAudioCue> audioElements = action.getAudioElements();
					for (ActionAudioCue audioElement : audioElements) {
						long offset = realPosition - audioElement.startOffset;
						// A cue fires when elapsed time is within one tick (0..200 ms) after its
						// start time, so each cue matches about one tick. The same cue (URL and
						// start) is never replayed twice in a row, so it plays once.
						if (offset >= 0 && offset <= DELAY_TIME
								&& (TextUtils.isEmpty(mLastAudioSource) || !mLastAudioSource.equals(audioElement.url + audioElement.startOffset))) {
							// The cue is recorded even if the video is paused, so it is
							// skipped rather than played late after resuming.
							if(mVideoView.isPlaying()){
								mAudioPlayer.play(new Audio(audioElement.name, audioElement.url));
							}
							mLastAudioSource = audioElement.url + audioElement.startOffset;
						}
					}


					if (mLoadingProgress != null) {
						// The ring and the label show milliseconds remaining, counting down from
						// the action's duration.
						mLoadingProgress.setProgress(millisUntilFinished);
					}
					if (mCurrentActionLeftTime != null) {
						mCurrentActionLeftTime.setText(TimeFormatter.formatDuration(millisUntilFinished));
					}
				}

				@Override
				public void onFinish() {
					//课程进度更新
					setActionProgress(true);
					// Timer-driven advance. On the last action this path shows the finish mask
					// instead of switching.
					playNext(false);
				}

				@Override
				public void onCancel() {

				}
			};
			mCountDownTimer.start();
		}
	}

	/**
	 * After cancel the field is nulled, so the pause and resume helpers skip the timer until
	 * setCountDown creates a new one.
	 */
	private void cancelCountdown() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	void playLessonEndVoice() {
		if (mEndCourseAudio != null) {
			mEndCourseAudio.playLessonEnd();
		}
	}

	/**
	 * Returns null only when there is no lesson. Otherwise the lookup is delegated to
	 * Lesson2.getAction with the current index, which may be one past the end after the lesson
	 * finishes.
	 */
	public Course getPlayingAction() {
		if (mYogaLessonModel != null) {
			return mYogaLessonModel.getAction(mPlayingActionIndex);
		} else {
			return null;
		}
	}

	@Override
	public void onStart() {
		// The video is restarted on every start. This is separate from resumeAll, which also
		// starts it in onResume.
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
	}

	@Override
	protected void onDestroy() {
		// Audio is released, the tick loop and timer are stopped, and then the video is released
		// and nulled. The methods that read mVideoView check it for null first.
		super.onDestroy();
		releaseAudioResources();
		stopHandler();
		cancelCountdown();
		mVideoView.release();
		mVideoView = null;
		IjkMediaPlayer.native_profileEnd();
	}

	private void startHandler(long delay) {
		if (mMainHandler != null) {
			mMainHandler.sendEmptyMessageDelayed(PlayerHandler.MSG_COUNT_TIMER, delay);
		}
	}

	private void stopHandler() {
		if (mMainHandler != null) {
			mMainHandler.removeMessages(PlayerHandler.MSG_COUNT_TIMER);
		}
	}

	/**
	 * For video, focus is requested before starting so remote keys again reach player_view's
	 * branch of mOnKeyListener.
	 */
	void setPlayWhenReady(int type, boolean isPlay) {
		switch (type) {
			case TYPE_DUB:
				if (mAudioPlayer != null) {
					mAudioPlayer.start();
				}
				break;
			case TYPE_BGM:
				if (mBgmAudioPlayer != null) {
					mBgmAudioPlayer.start();
				}
				break;
			case TYPE_VIDEO:
				if (mVideoView != null) {
					if (isPlay) {
						mVideoView.setFocusable(true);
						mVideoView.requestFocus();
					}
					if (isPlay) {
						mVideoView.start();
					} else {
						mVideoView.pause();
					}
				}
				break;
		}
	}

	/**
	 * On the last action the label uses the "without next" string with the current action's name.
	 * Otherwise it names the following action. An index outside the list skips only this first
	 * label.
	 */
	void updateActionText() {
		if (mTvNextAction != null && mYogaLessonModel != null && !mYogaLessonModel.getActions().isEmpty()) {
			int size = mYogaLessonModel.getActions().size();
			if (mPlayingActionIndex < 0 || mPlayingActionIndex > size - 1) {
				return;
			}
			if (mPlayingActionIndex == size - 1) {
				mTvNextAction.setText(String.format(getString(R.string.text_without_next_action_name),
													mYogaLessonModel.getActions().get(mPlayingActionIndex).name));
			} else {
				mTvNextAction.setText(String.format(getString(R.string.text_with_next_action_name),
													mYogaLessonModel.getActions()
																	.get(mPlayingActionIndex + 1).name));
			}
		}

		if (mCurrentAction != null && mYogaLessonModel != null && !mYogaLessonModel.getActions().isEmpty()) {
			mCurrentAction.setText(mYogaLessonModel.getActions().get(mPlayingActionIndex).name);
		}

		if (mCurrentActionIndex != null && mActionCounts != null && mYogaLessonModel != null && mYogaLessonModel.getActions().size() != 0) {
			// The index is shown one-based against the total, so index 2 of 5 reads "3 / 5".
			mCurrentActionIndex.setText( String.valueOf(mPlayingActionIndex + 1));
			mActionCounts.setText(String.format(Locale.getDefault(), " / %d", mYogaLessonModel.getActions().size()));
		}
	}

	/**
	 * Holds the activity weakly. A cleared reference makes each message a no-op, so a late tick
	 * after destruction does nothing.
	 */
	static class PlayerHandler extends WeakHandler<PlayerActivity> {
		static final int MSG_COUNT_TIMER = 10500;

		PlayerHandler(PlayerActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PlayerActivity activity = reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case MSG_COUNT_TIMER:
					// The tick only counts while PLAYING. The message reposts itself every 200 ms
					// whatever the status, so the loop runs until stopHandler removes it.
					if (activity.mPlayStatus == PLAY_STATUS_PLAYING) {
						activity.mTickCount += 1;
						activity.calculateRelativeStartTime();
						activity.setActionsProgress(activity.getRealPosition());
					}
					activity.startHandler(DELAY_TIME);
					break;
				case MSG_DISMISS_DIALOG:
					if (activity.mNextPreviousDialog != null) {
						activity.mNextPreviousDialog.dismiss();
					}
					break;
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// An empty result, or a denied first permission, shows a toast and closes the page.
		if (grantResults.length <= 0 || (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			showToast(R.string.storage_permission_denied);
			finish();
		}
	}

	/**
	 * 展示结束页面
	 */
	private void showFinishMask() {
		// The countdown is cancelled so no late tick or finish fires under the mask, and the
		// bottom bar is filled to the lesson total.
		cancelCountdown();
		if(mBottomProgress != null) {
			setActionsProgress((int) mYogaLessonModel.totalDuration);
		}

		// Trial lessons get the buy prompt instead of the feedback and recommend mask, and no
		// training statistics are saved.
		if(mYogaLessonModel.tryDuration == 1){
			showTrySeeFinishMask();
			return;
		}

		//埋点
		OperationRecorder.getInstance().record("0E");
		List<LessonRelation> list = mYogaLessonModel.endRelations;
		boolean showRecommend = false;
		// Any non-empty relation list picks the recommend layout. The three cards are filled only
		// when the list has at least three entries.
		if(list != null && list.size() > 0) {
			showRecommend = true;
		}
		if (showRecommend) {
			findViewById(R.id.finish_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.finish_layout_without_recmd).setVisibility(View.GONE);
		} else {
			findViewById(R.id.finish_layout).setVisibility(View.GONE);
			findViewById(R.id.finish_layout_without_recmd).setVisibility(View.VISIBLE);
		}

		RelativeLayout finishLayout = findViewById(R.id.course_finish_layout);
		finishLayout.setVisibility(View.VISIBLE);
		LinearLayout recommendsLeftLayout = finishLayout.findViewById(R.id.recommend_item_left);
		LinearLayout recommendsCenterLayout = finishLayout.findViewById(R.id.recommend_item_center);
		LinearLayout recommendsRightLayout = finishLayout.findViewById(R.id.recommend_item_right);
		finishLayout.setOnClickListener(this);
		recommendsLeftLayout.setOnClickListener(this);
		recommendsCenterLayout.setOnClickListener(this);
		recommendsRightLayout.setOnClickListener(this);
		recommendsCenterLayout.setOnFocusChangeListener(mOnFocusChangeListener);
		recommendsLeftLayout.setOnFocusChangeListener(mOnFocusChangeListener);
		recommendsRightLayout.setOnFocusChangeListener(mOnFocusChangeListener);

		if(showRecommend) {
			// The initial focus goes to the middle recommendation, or to the "normal" feedback
			// button when there are no recommendations.
			recommendsCenterLayout.requestFocus();
		} else {
			View feedBackButton = findViewById(R.id.feedback_btn_normal);
			feedBackButton.requestFocus();
		}

		if(list != null && list.size() >= 3) {
			//初始化左边推荐
			LessonRelation leftModel = list.get(0);
			TextView leftRecWord = recommendsLeftLayout.findViewById(R.id.title_left);
			leftRecWord.setText(leftModel.recWord);
			WkCardView leftCardView = recommendsLeftLayout.findViewById(R.id.cardview_left);
			setData(leftCardView, leftModel);
			recommendsLeftLayout.setTag(leftModel);

			//初始化中间推荐
			LessonRelation centerModel = list.get(1);
			TextView centerRecWord = recommendsCenterLayout.findViewById(R.id.title_center);
			centerRecWord.setText(centerModel.recWord);
			WkCardView centerCardView = recommendsCenterLayout.findViewById(R.id.cardview_center);
			setData(centerCardView, centerModel);
			recommendsCenterLayout.setTag(centerModel);

			//初始化右边推荐
			LessonRelation rightModel = list.get(2);
			TextView rightRecWord = recommendsRightLayout.findViewById(R.id.title_right);
			rightRecWord.setText(rightModel.recWord);
			WkCardView rightCardView = recommendsRightLayout.findViewById(R.id.cardview_right);
			setData(rightCardView, rightModel);
			recommendsRightLayout.setTag(rightModel);
		}
		//结束页反馈按钮的点击和焦点事件
		findViewById(R.id.feedback_btn_normal).setOnClickListener(this);
		findViewById(R.id.feedback_btn_easy).setOnClickListener(this);
		findViewById(R.id.feedback_btn_hard).setOnClickListener(this);
		findViewById(R.id.feedback_btn_normal).setOnFocusChangeListener(mOnFocusChangeListener);
		findViewById(R.id.feedback_btn_easy).setOnFocusChangeListener(mOnFocusChangeListener);
		findViewById(R.id.feedback_btn_hard).setOnFocusChangeListener(mOnFocusChangeListener);

		if (mYogaLessonModel != null && mYogaLessonModel.totalDuration != 0 && mYogaLessonModel.getActions() != null) {
			// Lesson totals are saved in seconds, so a total of 1800000 ms is stored as 1800 along
			// with the action count.
			TrainingStatistics.save(this, 0, mYogaLessonModel.totalDuration / 1000, mYogaLessonModel.getActions().size());
		}

	}

	/**
	 * 展示暂停页面
	 */
	private void showPauseMask() {
		// With no current action, for example when the index is one past the end, the title is
		// hidden and the demo button is greyed out and made unfocusable.
		Course action = getPlayingAction();
		if (action != null) {
			mPauseTitle.setVisibility(View.VISIBLE);
			mPauseTitleTextView.setVisibility(View.VISIBLE);
			mPauseTitleTextView.setText(action.name);
			TextView rightBtnTitleTextView = mPauseBtnRight.findViewById(R.id.pause_btn_title);
			rightBtnTitleTextView.setTextColor(getResources().getColor(R.color.white50));
			ImageView rightBtnImageView = mPauseBtnRight.findViewById(R.id.pause_btn_image);
			rightBtnImageView.setImageResource(R.drawable.ic_exercise_video_selector);
			mPauseBtnRight.setFocusable(true);
			mPauseBtnRight.setFocusableInTouchMode(true);

		} else {
			mPauseTitleTextView.setVisibility(View.GONE);
			mPauseTitle.setVisibility(View.GONE);
			TextView rightBtnTitleTextView = mPauseBtnRight.findViewById(R.id.pause_btn_title);
			mPauseBtnRight.setFocusable(false);
			mPauseBtnRight.setFocusableInTouchMode(false);
			rightBtnTitleTextView.setTextColor(getResources().getColor(R.color.pause_btn_disable_color));
			ImageView rightBtnImageView = mPauseBtnRight.findViewById(R.id.pause_btn_image);
			rightBtnImageView.setImageResource(R.drawable.ic_exercise_video_disable);
		}

		TextView leftBtnTitleTextView = mPauseBtnLeft.findViewById(R.id.pause_btn_title);
		leftBtnTitleTextView.setText(R.string.pause_btn_resume);
		ImageView leftBtnImageView = mPauseBtnLeft.findViewById(R.id.pause_btn_image);
		leftBtnImageView.setImageResource(R.drawable.ic_resume_selector);

		TextView rightBtnTitleTextView = mPauseBtnRight.findViewById(R.id.pause_btn_title);
		rightBtnTitleTextView.setText(R.string.pause_btn_exercise);

		// The mask is shown and the resume button takes focus, so the key listener's pause-button
		// branch handles the following keys.
		mPauseLayout.setVisibility(View.VISIBLE);
		mPauseBtnLeft.requestFocus();
	}

	/**
	 * 停止所有媒体资源并显示暂停ui
	 */
	private void pauseAllMediaAndShowPauseMask() {
		// The status is set before pausing, so the tick loop stops counting and the key listener
		// switches to its paused handling.
		mPlayStatus = PLAY_STATUS_PAUSEING;
		Analytics.getInstance().logEvent("player",
										 "click_video_pause");
		onAllMediaPause();
		// A transition still in progress is cleared so its end callback does not restart playback
		// under the pause mask.
		clearTransformAnimation();
		showPauseMask();

		//埋点
		OperationRecorder.getInstance().record("0x");
	}

	/**
	 * 停止所有媒体资源并显示退出ui
	 */
	private void pauseAllMediaAndShowQuitMask() {
		// QUITING makes the recommend cards treat Back and play keys as "continue".
		mPlayStatus = PLAY_STATUS_QUITING;
		Analytics.getInstance().logEvent("player",
										 "click_video_quit");
		onAllMediaPause();
		showQuitMask();
	}

	/**
	 * 清除可能未执行完成的转场动画
	 */
	public void clearTransformAnimation() {
		if(mTransitionAnimation != null) {
			mTransitionAnimation.clearAnimation();
		}
	}


	/**
	 * Same steps as pauseAll, but the video goes through setPlayWhenReady, and mPlayStatus is left
	 * to the caller.
	 */
	public void onAllMediaPause() {
		if (mCountDownTimer != null) {
			mCountDownTimer.pause();
		}
		pauseAllAudio();
		setPlayWhenReady(TYPE_VIDEO, false);
	}

	public void onAllMediaResume() {
		if (mCountDownTimer != null) {
			mCountDownTimer.resume();
		}
		resumeAllAudio();
		setPlayWhenReady(TYPE_VIDEO, true);
	}

	/**
	 * 显示退出页面
	 */
	private void showQuitMask() {
		//埋点
		OperationRecorder.getInstance().record("0A");

		boolean showRecommend = false;
		// The quit mask is built and wired only on first use. Later calls just show it and refocus
		// confirm, so the recommend layout choice made the first time is kept.
		if(mCourseQuitLayout == null){
			View quitLayout = findViewById(R.id.quit_layout);
			View quitLayoutWithoutRecommend = findViewById(R.id.quit_layout_without_recmd);
			List<LessonRelation> list = mYogaLessonModel.pauseRelations;
			if ( list != null && list.size() > 0) {
				showRecommend = true;
			}

			if (showRecommend) {
				quitLayout.setVisibility(View.VISIBLE);
				quitLayoutWithoutRecommend.setVisibility(View.GONE);
			} else {
				quitLayout.setVisibility(View.GONE);
				quitLayoutWithoutRecommend.setVisibility(View.VISIBLE);
			}

			mCourseQuitLayout = findViewById(R.id.course_quit_layout);
			mCourseQuitLayout.setVisibility(View.VISIBLE);
			View confirmBtn = mCourseQuitLayout.findViewById(R.id.quit_btn_confirm);
			View cancelBtn = mCourseQuitLayout.findViewById(R.id.quit_btn_cancel);
			View recommendsLeftLayout = mCourseQuitLayout.findViewById(R.id.recommend_item_left);
			View recommendsCenterLayout = mCourseQuitLayout.findViewById(R.id.recommend_item_center);
			View recommendsRightLayout = mCourseQuitLayout.findViewById(R.id.recommend_item_right);

			confirmBtn.setOnFocusChangeListener(mOnFocusChangeListener);
			cancelBtn.setOnFocusChangeListener(mOnFocusChangeListener);
			recommendsCenterLayout.setOnFocusChangeListener(mOnFocusChangeListener);
			recommendsLeftLayout.setOnFocusChangeListener(mOnFocusChangeListener);
			recommendsRightLayout.setOnFocusChangeListener(mOnFocusChangeListener);

			confirmBtn.setOnClickListener(this);
			cancelBtn.setOnClickListener(this);
			recommendsCenterLayout.setOnClickListener(this);
			recommendsLeftLayout.setOnClickListener(this);
			recommendsRightLayout.setOnClickListener(this);

			confirmBtn.setOnKeyListener(mOnKeyListener);
			cancelBtn.setOnKeyListener(mOnKeyListener);
			recommendsCenterLayout.setOnKeyListener(mOnKeyListener);
			recommendsLeftLayout.setOnKeyListener(mOnKeyListener);
			recommendsRightLayout.setOnKeyListener(mOnKeyListener);

			confirmBtn.requestFocus();

			if(list != null && list.size() >= 3) {
				//初始化左边推荐
				LessonRelation leftModel = list.get(0);
				TextView leftRecWord = recommendsLeftLayout.findViewById(R.id.title_left);
				leftRecWord.setText(leftModel.recWord);
				WkCardView leftCardView = recommendsLeftLayout.findViewById(R.id.cardview_left);
				setData(leftCardView, leftModel);
				recommendsLeftLayout.setTag(leftModel);

				//初始化中间推荐
				LessonRelation centerModel = list.get(1);
				TextView centerRecWord = recommendsCenterLayout.findViewById(R.id.title_center);
				centerRecWord.setText(centerModel.recWord);
				WkCardView centerCardView = recommendsCenterLayout.findViewById(R.id.cardview_center);
				setData(centerCardView, centerModel);
				recommendsCenterLayout.setTag(centerModel);

				//初始化右边推荐
				LessonRelation rightModel = list.get(2);
				TextView rightRecWord = recommendsRightLayout.findViewById(R.id.title_right);
				rightRecWord.setText(rightModel.recWord);
				WkCardView rightCardView = recommendsRightLayout.findViewById(R.id.cardview_right);
				setData(rightCardView, rightModel);
				recommendsRightLayout.setTag(rightModel);
			}
		}
		else{
			mCourseQuitLayout.setVisibility(View.VISIBLE);
			mCourseQuitLayout.findViewById(R.id.quit_btn_confirm).requestFocus();
		}
	}

	/**
	 * 设置推荐课表的封面和名称
	 * @param cardview 推荐的cardview
	 * @param data 推荐课表数据
	 */
	private void setData(WkCardView cardview, LessonRelation data) {
		TextView tvCardViewName = cardview.findViewById(R.id.cardview_name);
		tvCardViewName.setText(data.name);

		String durationStr = data.duration;
		// A numeric duration string is formatted as time. Any other string is shown as received.
		try {
			long dura = Long.parseLong(durationStr);
			durationStr = TimeFormatter.formatDuration(dura);
		} catch (Exception e) {
		}
		cardview.setCardViewTime(durationStr);
		cardview.loadCardPic(data.image, R.drawable.loading_failure2);

		// A locked card keeps its lock icon unless UserPrefs.isFormal returns true. lockMode 2
		// hides the lock in every case.
		boolean isLock = data.locked;
		if(isLock) {
			boolean isUnlocked = UserPrefs.isFormal(this);
			boolean isTrialUnlocked = UserPrefs.isFormal(this);
			isLock = !(isUnlocked && isTrialUnlocked);
		}
		if (data.lockMode == 2) {
			isLock = false;
		}
		cardview.setCardViewLockVisibility(isLock);
	}

	/**
	 * 按钮和推荐项的焦点变化处理
	 */
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Pause buttons toggle a shadow view. Feedback and recommend items scale by the factor
			// 3, and recommend items also toggle an indicator.
			int id = view.getId();
			switch (id) {
				case R.id.pause_btn_left:
				case R.id.pause_btn_right:
					View shadow = view.findViewById(R.id.pause_btn_image_shadow);
					shadow.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
					break;
				case R.id.feedback_btn_hard:
					FocusScaleHelper.getScaleAnimator(view,3).animateFocus(hasFocus, false);
					break;
				case R.id.feedback_btn_normal:
					FocusScaleHelper.getScaleAnimator(view,3).animateFocus(hasFocus, false);
					break;
				case R.id.feedback_btn_easy:
					FocusScaleHelper.getScaleAnimator(view,3).animateFocus(hasFocus, false);
					break;
				case R.id.recommend_item_center:
				case R.id.recommend_item_right:
				case R.id.recommend_item_left:
					FocusScaleHelper.getScaleAnimator(view,3).animateFocus(hasFocus, false);
					View indicatorView = view.findViewById(R.id.indicator);
					indicatorView.setVisibility( hasFocus ? View.VISIBLE:View.INVISIBLE);
					break;
			}
		}
	};

	/**
	 * Only key releases are handled. Key-down events return false and go on to default handling.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				return false;
			}
			// A media close or media stop key skips every per-view branch below and closes the
			// page; all other keys are dispatched by the id of the view that received them.
			if (keyCode != KeyEvent.KEYCODE_MEDIA_CLOSE && keyCode != KeyEvent.KEYCODE_MEDIA_STOP) {
				// Media close and media stop skip every per-view branch and close the page below.
				// All other keys are dispatched by the id of the view that received them.
				if(v.getId() == R.id.player_view) {
					if (mPlayStatus == PLAY_STATUS_PLAYING) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_MEDIA_NEXT:
								playNext(true);
								OperationRecorder.getInstance().record("0w");
								return true;
							case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
								playPrevious(true);
								OperationRecorder.getInstance().record("0v");
								return true;
							case KeyEvent.KEYCODE_DPAD_RIGHT:
								playNext(true);
								OperationRecorder.getInstance().record("0w");
								return true;
							case KeyEvent.KEYCODE_DPAD_LEFT:
								playPrevious(true);
								OperationRecorder.getInstance().record("0v");
								return true;
							case KeyEvent.KEYCODE_DPAD_CENTER:
							case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
							case KeyEvent.KEYCODE_MEDIA_PAUSE:
							case KeyEvent.KEYCODE_ENTER:
								pauseAllMediaAndShowPauseMask();
								return true;
							case KeyEvent.KEYCODE_BACK:
								pauseAllMediaAndShowQuitMask();
								return true;
							default:
								return false;
						}
					} else if(mPlayStatus == PLAY_STATUS_PAUSEING) {
						// While paused, the play/pause, play and Back keys resume. Other keys fall
						// through to return false.
						switch(keyCode){
							case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
							case KeyEvent.KEYCODE_MEDIA_PLAY:
							case KeyEvent.KEYCODE_BACK:
								resumeAllMediaAndHideMask();
								return true;
						}
					}
				} else if (v.getId() == R.id.pause_btn_left || v.getId() == R.id.pause_btn_right) {
					// When Back arrives in a state other than PAUSEING or STOP, control continues
					// into the play cases, which consume the key without resuming.
					switch(keyCode){
						case KeyEvent.KEYCODE_BACK:
							if (mPlayStatus == PLAY_STATUS_PAUSEING) {
								Analytics.getInstance().logEvent("player",
																 "click_video_pause_mask_back");
								resumeAllMediaAndHideMask();
								return true;
							}else if(mPlayStatus == PLAY_STATUS_STOP) {
								Analytics.getInstance().logEvent("player",
																 "click_video_stop_mask_back");
								finishAndCheckUpgradeSubscription();
								return true;
							}
						case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						case KeyEvent.KEYCODE_MEDIA_PLAY:
							if (mPlayStatus == PLAY_STATUS_PAUSEING) {
								resumeAllMediaAndHideMask();
							}
							return true;
					}
				} else if(v.getId() == R.id.quit_btn_confirm || v.getId() == R.id.quit_btn_cancel) {
					switch(keyCode){
						case KeyEvent.KEYCODE_BACK:
						case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						case KeyEvent.KEYCODE_MEDIA_PLAY:
							resumeAllMediaAndHideMask();
							Analytics.getInstance().logEvent("player",
															 "click_video_quit_mask_back");
							return true;
					}
				} else if(v.getId() == R.id.recommend_item_center || v.getId() == R.id.recommend_item_left || v.getId() == R.id.recommend_item_right) {
					// Recommend cards are shared by the quit and finish masks. On the quit mask
					// the play keys and Back continue the lesson, and on the finish mask Back
					// closes the page.
					if (mPlayStatus == PLAY_STATUS_QUITING) {
						switch(keyCode){
							case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
							case KeyEvent.KEYCODE_MEDIA_PLAY:
							case KeyEvent.KEYCODE_BACK:
								Analytics.getInstance().logEvent("player",
																 "click_video_quit_mask_back");
								resumeAllMediaAndHideMask();
								return true;
						}
					} else if(mPlayStatus == PLAY_STATUS_STOP) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								Analytics.getInstance().logEvent("player",
																 "click_video_stop_mask_back");
								finishAndCheckUpgradeSubscription();
								return true;
						}
					}
				} else if(v.getId() == R.id.feedback_btn_easy
						  || v.getId() == R.id.feedback_btn_normal
						  || v.getId() == R.id.feedback_btn_hard) {
					// Any key released on a feedback button ends here. It is logged as a Back on
					// the finish mask and closes the page.
					Analytics.getInstance().logEvent("player",
													 "click_video_stop_mask_back");
					finishAndCheckUpgradeSubscription();
					return true;
				}

				return false;
			}

			finishAndCheckUpgradeSubscription();
			return true;
		}
	};

	/**
	 * 恢复播放并隐藏暂停和退出页面
	 */
	private void resumeAllMediaAndHideMask() {
		// The status is set back to PLAYING first, so the tick loop resumes counting. Then both
		// masks are hidden and the timer, audio and video resume.
		mPlayStatus = PLAY_STATUS_PLAYING;
		mPauseLayout.setVisibility(View.GONE);
		if(mCourseQuitLayout != null){
			mCourseQuitLayout.setVisibility(View.GONE);
		}
		onAllMediaResume();

		//埋点
		OperationRecorder.getInstance().record("0y");
	}




	/**
	 * 显示下一个弹出框
	 */
	private void showNextDialog() {
		if (mNextPreviousDialog != null) {
			mNextPreviousDialog.setText(getString(R.string.next));
			mNextPreviousDialog.setIcon(R.drawable.next_icn);
			mNextPreviousDialog.show();
			// Any pending dismiss is removed before a new one is posted, so quick repeated
			// switches keep the hint visible for 1500 ms after the last press.
			mMainHandler.removeMessages(MSG_DISMISS_DIALOG);
			mMainHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1500);
		}
	}

	/**
	 * 显示上一个弹出框
	 */
	private void showPreviousDialog() {
		if (mNextPreviousDialog != null) {
			mNextPreviousDialog.setText(getString(R.string.previous));
			mNextPreviousDialog.setIcon(R.drawable.previous_icn);
			mNextPreviousDialog.show();
			mMainHandler.removeMessages(MSG_DISMISS_DIALOG);
			mMainHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1500);
		}
	}

	/**
	 * The shared toast updates its text and shows again. Nothing is shown if it was never created.
	 */
	private void showToast(String text) {
		if (mToast != null) {
			mToast.setText(text);
			mToast.show();
		}
	}

	private void showToast(int id) {
		showToast(getString(id));
	}

	/**
	 * Trial end mask. Confirm saves hold data and opens the buy page, cancel just closes, and
	 * confirm takes focus first.
	 */
	private void showTrySeeFinishMask() {

		findViewById(R.id.try_see_layout).setVisibility(View.VISIBLE);
		mTrySeeFinishLayout = findViewById(R.id.try_see_finish_layout);
		View confirmBtn = mTrySeeFinishLayout.findViewById(R.id.try_see_btn_confirm);
		View cancelBtn = mTrySeeFinishLayout.findViewById(R.id.try_see_btn_cancel);

		confirmBtn.setOnFocusChangeListener(mOnFocusChangeListener);
		cancelBtn.setOnFocusChangeListener(mOnFocusChangeListener);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnKeyListener(mOnKeyListener);
		cancelBtn.setOnKeyListener(mOnKeyListener);
		confirmBtn.requestFocus();
	}

}
