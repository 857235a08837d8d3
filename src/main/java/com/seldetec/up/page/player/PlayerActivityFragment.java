/*
 * Plays a workout lesson on a TV screen as an ordered list of steps of type transition, gap, video
 * and rest, and shows pause, quit, finish and trial-upgrade overlays over it. initView parses the
 * player model from the launching intent and starts the first step through moveToCurrItem, which
 * handles each step by its type. A video step plays a cached file, and its prepared callback
 * starts a step timer; when that timer ends, moveToNextItem advances or, on the last step, the
 * finish screen appears. The fields state, currentIndex and currentStep are shared by the timer,
 * key and click callbacks, and the key and click handlers branch on state. Background music, dub
 * cues and end-of-course audio are paused and resumed together with the video, and are released in
 * onDestroy after the training totals are saved.
 */
package com.seldetec.up.page.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.seldetec.common.db.model.ValmeVioModel;
import com.seldetec.common.page.UserStateFragment;
import com.seldetec.common.widget.FocusScaleHelper;
import com.seldetec.common.widget.WkCardView;
import com.seldetec.up.FileUtils;
import com.google.exoplayer2.yoga.ActionActivity;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.seldetec.up.utils.CountDownTimer;
import com.tv.loveyoga.hz.R;

import app.user.OperationRecorder;
import app.user.UserPrefs;

import analytics.Analytics;

import media.player.BgmAudioPlayer;
import media.player.DubAudioPlayer;
import media.player.EndCourseAudio;

import app.exercise.CountdownStep;
import app.exercise.ExerciseStep;
import app.exercise.MediaStep;
import app.exercise.SimpleStep;
import app.exercise.Step;
import app.exercise.VideoStep;

import hint.HintView;

import app.util2.DeviceInfo;
import app.util2.FirstPayTracker;
import app.util2.PreferenceUtils;

import app.lesson.Lesson;
import app.lesson.LessonRelation;

import login.LoginLauncher;

import app.router2.RouteNavigator;

import timeline.PlayerModel;

import report.LessonReporter;

import app.timeline.Audio;
import app.timeline.Widget;

import training.data.TrainingStatistics;

import java.io.File;
import java.util.List;

import org.json.JSONException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerActivityFragment extends UserStateFragment {
    private PlayerModel playerModel;
    private Lesson lesson;
    private PlayerWidgetView widgetView;
    private PlayerTransitionView transitionView;
    /**
     * Timer for the current step. It is replaced on each step change and cancelled first, so only
     * one step's ticks reach showCurrentOperation at a time.
     */
    @Nullable
    private CountDownTimer countDownTimer;
    /**
     * Course mode read from the intent, default 0; it is passed to the widget view, picks which
     * operation code onResume records, and selects the report model when the course ends.
     */
    private int mode;

    private VideoView videoView;

    /** 正在播放，暂停状态下的UI */
    private View pauseLayout;
    /**
     * The pause title is shown only for exercise steps; setupPauseContent hides it for rests and
     * other steps.
     */
    private TextView pauseTitleText;
    private View pauseTitle;
    private View pauseBtnLeft;
    private View pauseBtnRight;

    /** 退出后的推荐页面 */
    @Nullable
    private View quitLayout;

    private Step currentStep;  // 当前要播放的一项
    /**
     * Index into playerModel.getItems() of the step being played; moveForward and moveBackward
     * change it, and moveToCurrItem reads it to set currentStep.
     */
    private int currentIndex;

    /**
     * Audio players created in initView and released in onDestroy; pause() and resume() drive them
     * together with the video.
     */
    private BgmAudioPlayer bgmPlayer;
    private DubAudioPlayer dubPlayer;
    private EndCourseAudio endCoursePlayer;
    /**
     * Transient toast-like hint for previous and next presses; the handler dismisses it 2500 ms
     * after the last show.
     */
    private HintView hintView;

    private static final int STATE_PLAYING = 0;
    private static final int STATE_PAUSE = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_QUIT = 3;
    /**
     * Starts at -1, which matches none of the states, until initView sets STATE_PLAYING just
     * before the first step begins.
     */
    private int state = -1;

    /**
     * Set just before launching another screen for a result, so onPause does not finish this
     * activity; onResume clears it again.
     */
    private boolean waitingForResult;
    /**
     * Recommendation kept while the login screen is open; onActivityResult hands it to
     * goLogonedNext again when the result code is 771.
     */
    private LessonRelation pendingRecommend;

    /**
     * True between onResume and onPause; showCurrentOperation fires no cues while it is false, so
     * audio and widgets are not triggered in the background.
     */
    private boolean resumed;
    /**
     * Guards the background music source so it is set only once per fragment, although onResume
     * schedules MSG_BGM_START on every resume.
     */
    private boolean bgmStarted;

    /**
     * Totals added by calculateAfterFinish for each exercise step whose timer runs out;
     * trainingTime is in whole seconds. They are saved once, in onDestroy.
     */
    private long calorie;
    private long completeAction;
    private long trainingTime;

    /**
     * Inflates the player layout, wires every view and starts the first step before the view is
     * returned, so playback begins during view creation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);
        initView(getActivity(), rootView);

        Analytics.getInstance().logEvent("page_create", "player");

        return rootView;
    }

    /**
     * Order matters here: the player model and lesson must be loaded before the trial check, the
     * native player libraries must load before the video view plays, and state must be
     * STATE_PLAYING before moveToCurrItem so the prepared callback does not return early.
     */
    private void initView(Context context, View rootView) {

        Intent intent = getActivity().getIntent();

        try {
            // If the model JSON cannot be parsed, the activity is finished and the method returns
            // before any view or player is set up.
            playerModel = new PlayerModel(intent.getStringExtra("EXTRA_PLAYER_MODEL"));
        } catch (JSONException e) {
            e.printStackTrace();
            getActivity().finish();
            Toast.makeText(getActivity(), "player model init failed." , Toast.LENGTH_LONG).show();
            return;
        }
        lesson = getActivity().getIntent().getParcelableExtra("model");

        // 试看课程
        if (lesson.type == 1) {
            lesson.clearRelations();
            playerModel.keepFirstVideo();
        }

        mode = intent.getIntExtra("mode", 0);

        // The ijk native libraries are loaded here; native_profileBegin pairs with
        // native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        //  播放音效 init
        bgmPlayer = BgmAudioPlayer.create(context);
        dubPlayer = DubAudioPlayer.create(context);
        endCoursePlayer = EndCourseAudio.getInstance(context);

        transitionView = rootView.findViewById(R.id.transition_view);

        //  播放 video  init
        videoView = rootView.findViewById(R.id.video_view);
        videoView.setOnErrorListener(errorListener);
        videoView.setKeepScreenOn(true);

        View vTrySeeFlag = rootView.findViewById(R.id.flTrySeeFlag);
        if (lesson.type == 1) {
            vTrySeeFlag.setVisibility(View.VISIBLE);
        } else {
            vTrySeeFlag.setVisibility(View.GONE);
        }

        videoView.setFocusable(true);
        // The video view holds focus during playback because the key listener on it carries all
        // playing-state remote controls.
        videoView.requestFocus();

        // init widgetView
        widgetView = rootView.findViewById(R.id.widget_view);
        widgetView.setCourseMode(mode);
        widgetView.setKeepScreenOn(true);

        // init pause
        pauseLayout = rootView.findViewById(R.id.pause_layout);
        pauseTitleText = rootView.findViewById(R.id.pause_title_textview);
        pauseTitle = rootView.findViewById(R.id.pause_title);
        pauseBtnLeft = rootView.findViewById(R.id.pause_btn_left);
        pauseBtnRight = rootView.findViewById(R.id.pause_btn_right);
        pauseBtnLeft.setOnKeyListener(keyListener);
        pauseBtnRight.setOnKeyListener(keyListener);
        pauseBtnLeft.setOnFocusChangeListener(focusListener);
        pauseBtnRight.setOnFocusChangeListener(focusListener);

        videoView.setOnKeyListener(keyListener);
        // A click on the widget overlay pauses playback while playing; see the widget_view case in
        // clickListener.
        widgetView.setOnClickListener(clickListener);

        pauseBtnLeft.setOnClickListener(clickListener);
        pauseBtnRight.setOnClickListener(clickListener);

        // Created once, owned by this fragment and cleared in onDestroy; showHint and the handler
        // check for null before using it.
        hintView = new HintView(context);

        widgetView.setCourseTitle(playerModel.getName());
        widgetView.setItemData(playerModel.getItems());
        // 播放拆分  设定第一个为开始
        state = STATE_PLAYING;
        moveToCurrItem();
    }

    @Override
    public void onUserStateChangeed(int oldUserState, int newUserState) {
    }

    /**
     * A result code of 771 replays the recommendation that was waiting for login; other results
     * are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 771) {
            goLogonedNext(pendingRecommend);
        }
    }

    /**
     * Request code 273 matches the hold data saved when the trial buy screen opens; if the user is
     * formal by now, the player closes.
     */
    @Override
    public void onHoldDataResult(int requestCode, Object data) {
        if (getActivity() == null) {
            return;
        }
        if (273 == requestCode && UserPrefs.isFormal(getActivity())) {
            getActivity().finish();
        }
    }

    /**
     * Leaving the screen ends the player unless another screen was opened for a result; in both
     * cases the pending background music start is dropped and every player is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!waitingForResult) {
            getActivity().finish();
        }

        handler.removeMessages(MSG_BGM_START);

        pause();

        resumed = false;
    }

    /**
     * Background music is only given its source 2000 ms after resume. Playback restarts only if
     * the user had not paused or quit, so an open pause or quit overlay stays paused after
     * returning.
     */
    @Override
    public void onResume() {
        super.onResume();
        waitingForResult = false;

        handler.sendEmptyMessageDelayed(MSG_BGM_START, 2000);

        if (state == STATE_PLAYING) {
            resume();
        }

        // Only modes 0 and 1 record an operation; any other mode records nothing here.
        if (mode == 0) {
            OperationRecorder.getInstance().record("0u");
        } else if (mode == 1){
            OperationRecorder.getInstance().record("0t");
        }
        resumed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Totals are saved before the players are released, so a course left in the middle still
        // records the exercise steps already completed.
        TrainingStatistics.save(getActivity(), calorie, trainingTime, completeAction);

        bgmPlayer.release();
        dubPlayer.release();
        endCoursePlayer.release();
        videoView.release();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (widgetView != null) {
            widgetView.release();
        }

        if (transitionView != null) {
            transitionView.releaseViews();
        }

        videoView = null;
        pauseLayout = null;
        pauseTitleText = null;
        pauseBtnLeft = null;
        pauseBtnRight = null;
        lesson = null;
        playerModel = null;
        hintView = null;

        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * Pauses everything that produces sound or counts time; the widget and transition views may be
     * null, so they are checked first.
     */
    private void pause() {
        bgmPlayer.pause();
        dubPlayer.pause();
        endCoursePlayer.pauseAll();
        videoView.pause();
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        if (widgetView != null) {
            widgetView.pause();
        }
        if (transitionView != null) {
            transitionView.pauseCountdown();
        }
    }

    /**
     * Shows the pause overlay for the current step and sets STATE_PAUSE, which the key and click
     * handlers then use to route keys to the overlay.
     */
    private void showPauseState() {
        Analytics.getInstance().logEvent("player", "click_video_pause");

        pause();
        setupPauseContent();

        OperationRecorder.getInstance().record("0x");

        state = STATE_PAUSE;
    }

    /**
     * Reached by BACK while playing: playback pauses and the quit overlay with recommendations is
     * shown, and the state becomes STATE_QUIT.
     */
    private void quitEvaluateCourse() {
        Analytics.getInstance().logEvent("player", "click_video_quit");
        pause();

        showQuitState();

        state = STATE_QUIT;
    }

    /**
     * Builds the quit overlay on the first call and only reshows it later, so its listeners and
     * cards are set up once; in both cases focus starts on the confirm button.
     */
    private void showQuitState() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        OperationRecorder.getInstance().record("0A");

        if (quitLayout == null) {
            rootView.findViewById(R.id.quit_layout).setVisibility(View.VISIBLE);
            quitLayout = rootView.findViewById(R.id.course_quit_layout);

            View btnConfirm = quitLayout.findViewById(R.id.quit_btn_confirm);
            View btnCancel = quitLayout.findViewById(R.id.quit_btn_cancel);
            View recommendCenterItem = quitLayout.findViewById(R.id.recommend_item_center);
            View recommendLeftItem = quitLayout.findViewById(R.id.recommend_item_left);
            View recommendRightItem = quitLayout.findViewById(R.id.recommend_item_right);

            btnConfirm.setOnFocusChangeListener(focusListener);
            btnCancel.setOnFocusChangeListener(focusListener);
            recommendCenterItem.setOnFocusChangeListener(focusListener);
            recommendLeftItem.setOnFocusChangeListener(focusListener);
            recommendRightItem.setOnFocusChangeListener(focusListener);

            btnConfirm.setOnClickListener(clickListener);
            btnCancel.setOnClickListener(clickListener);
            recommendCenterItem.setOnClickListener(clickListener);
            recommendLeftItem.setOnClickListener(clickListener);
            recommendRightItem.setOnClickListener(clickListener);

            btnConfirm.setOnKeyListener(keyListener);
            btnCancel.setOnKeyListener(keyListener);
            recommendCenterItem.setOnKeyListener(keyListener);
            recommendLeftItem.setOnKeyListener(keyListener);
            recommendRightItem.setOnKeyListener(keyListener);

            btnConfirm.requestFocus();

            // Cards are filled only when there are at least three pause relations, and only the
            // first three are used; with fewer, the cards have no tag and clicks on them do
            // nothing.
            List<LessonRelation> relations = lesson.pauseRelations;

            if (relations != null && relations.size() >= 3) {

                LessonRelation relation = relations.get(0);
                TextView title = recommendLeftItem.findViewById(R.id.title_left);
                title.setText(relation.recWord);
                WkCardView cardView = recommendLeftItem.findViewById(R.id.cardview_left);
                updateRecommendCardView(cardView, relation);
                recommendLeftItem.setTag(relation);

                relation = relations.get(1);
                title = recommendCenterItem.findViewById(R.id.title_center);
                title.setText(relation.recWord);
                cardView = recommendCenterItem.findViewById(R.id.cardview_center);
                updateRecommendCardView(cardView, relation);
                recommendCenterItem.setTag(relation);

                relation = relations.get(2);
                title = recommendRightItem.findViewById(R.id.title_right);
                title.setText(relation.recWord);
                cardView = recommendRightItem.findViewById(R.id.cardview_right);
                updateRecommendCardView(cardView, relation);
                recommendRightItem.setTag(relation);
            }
        } else {
            quitLayout.setVisibility(View.VISIBLE);
            View btnConfirm = quitLayout.findViewById(R.id.quit_btn_confirm);
            btnConfirm.requestFocus();
        }
    }

    /**
     * Closes the player and sets result 701 only when FirstPayTracker asks for it; otherwise the
     * activity finishes without setting a result here.
     */
    private void quitCommonCourseDirectly() {
        if (FirstPayTracker.getInstance().shouldNotifyUpgrade(getActivity())) {
            getActivity().setResult(701);
        }
        getActivity().finish();
    }

    /**
     * Fills one recommendation card with name, calorie and duration text, image and lock badge.
     */
    private void updateRecommendCardView(WkCardView cardView, LessonRelation relation) {
        ((TextView) cardView.findViewById(R.id.cardview_name)).setText(relation.name);
        cardView.setCardViewTime(getString(R.string.calorie_and_duration, relation.calorie, relation.duration));
        cardView.loadCardPic(relation.image, R.drawable.loading_failure2);
        // For a locked relation the lock shows while the user is not formal; an unlocked relation
        // never shows it.
        boolean locked = relation.locked;
        // 锁定课程在会员无效时显示锁
        boolean showLock = locked
                ? !UserPrefs.isFormal(getActivity()) || !UserPrefs.isFormal(getActivity())
                : locked;
        // lockMode 2 overrides the lock flag and always hides the lock.
        cardView.setCardViewLockVisibility(relation.lockMode != 2 ? showLock : false);
    }

    /**
     * Configures the pause overlay for the current step. The right button, which opens the
     * exercise page, is made focusable and shown as active only for exercise steps, and is greyed
     * out and unfocusable otherwise. The left button always reads resume and takes focus.
     */
    private void setupPauseContent() {
        if (currentStep instanceof ExerciseStep) {    // 动作
            pauseTitle.setVisibility(View.VISIBLE);
            pauseTitleText.setVisibility(View.VISIBLE);
            pauseTitleText.setText(((ExerciseStep) currentStep).getName());

            ((TextView) pauseBtnRight.findViewById(R.id.pause_btn_title)).setTextColor(
                    getResources().getColor(R.color.white50));
            ((ImageView) pauseBtnRight.findViewById(R.id.pause_btn_image)).setImageResource(
                    R.drawable.ic_exercise_video_selector);
            pauseBtnRight.setFocusable(true);
            pauseBtnRight.setFocusableInTouchMode(true);
        } else {                                      // 非动作(休息等)
            pauseTitleText.setVisibility(View.GONE);
            pauseTitle.setVisibility(View.GONE);

            pauseBtnRight.setFocusable(false);
            pauseBtnRight.setFocusableInTouchMode(false);
            ((TextView) pauseBtnRight.findViewById(R.id.pause_btn_title)).setTextColor(
                    getResources().getColor(R.color.pause_btn_disable_color));
            ((ImageView) pauseBtnRight.findViewById(R.id.pause_btn_image)).setImageResource(
                    R.drawable.ic_exercise_video_disable);
        }

        ((TextView) pauseBtnLeft.findViewById(R.id.pause_btn_title)).setText(R.string.pause_btn_resume);

        ((ImageView) pauseBtnLeft.findViewById(R.id.pause_btn_image)).setImageResource(
                R.drawable.ic_resume_selector);

        ((TextView) pauseBtnRight.findViewById(R.id.pause_btn_title)).setText(R.string.pause_btn_exercise);
        pauseLayout.setVisibility(View.VISIBLE);
        pauseBtnLeft.requestFocus();
    }

    /**
     * Counterpart of pause(). Background music stays paused while a rest step is current, so a
     * rest resumes silent; the video view takes focus back so remote keys reach the playing-state
     * handler.
     */
    private void resume() {
        if (bgmPlayer != null) {
            if (currentStep != null && currentStep.getType().equals("rest")) {
                bgmPlayer.pause();
            } else {
                bgmPlayer.start();
            }
        }
        dubPlayer.start();
        endCoursePlayer.resumeAll();
        videoView.start();
        videoView.requestFocus();
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
        if (widgetView != null) {
            widgetView.resume();
        }
        if (transitionView != null) {
            transitionView.resumeCountdown();
        }
    }

    /**
     * Shared way back to playing from both the pause and the quit overlays: both layers are
     * hidden, all players resume and the state returns to STATE_PLAYING.
     */
    private void quitPauseState() {
        pauseLayout.setVisibility(View.GONE);
        if (quitLayout != null) {
            quitLayout.setVisibility(View.GONE);
        }
        resume();
        OperationRecorder.getInstance().record("0y");

        state = STATE_PLAYING;
    }

    /**
     * Opens the action page for the given step's action id at its index in the lesson's steps.
     * waitingForResult is set first so onPause keeps this activity alive. A null step or an id the
     * lesson does not hold does nothing.
     */
    private void goToExercise(ExerciseStep step) {
        if (step == null) {
            return;
        }
        String exerciseId = step.getTeActionId();
        app.lesson.ExerciseStep action = lesson.findStep(exerciseId);
        if (action != null) {
            waitingForResult = true;
            ActionActivity.startThis(getActivity(), lesson.json, lesson.steps.indexOf(action), ActionActivity.FROM_PAGE_COURSE);
            Analytics.getInstance().logCustomEvent("player_goto_action_page");
        }
    }

    /**
     * Scans forward from the step after currentIndex and returns the first exercise step, or null
     * when none follows. Example: at index 1 of [video, rest, video], index 2 is returned.
     */
    @Nullable
    private ExerciseStep getExerciseStep() {
        List<Step> steps = playerModel.getItems();
        for (int i = currentIndex + 1; i < steps.size(); i++) {
            if (steps.get(i) instanceof ExerciseStep) {
                return (ExerciseStep) steps.get(i);
            }
        }
        return null;
    }

    private static final int MSG_HINT_DISMISS = 1;
    private static final int MSG_BGM_START = 3;
    /**
     * The handler is bound to the looper of the thread that constructs the fragment and carries
     * the hint dismiss and delayed music start messages.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HINT_DISMISS: {
                    if (hintView != null) {
                        hintView.dismiss();
                    }
                    break;
                }
                case MSG_BGM_START: {
                    if (!bgmStarted) {
                        // The music source comes from the player model, so this message must not
                        // run after onDestroy clears playerModel; onPause removes it.
                        bgmPlayer.setSource(playerModel.getBgm());
                        bgmStarted = true;
                    }
                    break;
                }
            }
        }
    };

    /**
     * Focus highlighting: the pause buttons toggle a shadow, the recommendation cards scale and
     * show an indicator, and the quit and feedback buttons only scale.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch (view.getId()) {
                case R.id.pause_btn_left:
                case R.id.pause_btn_right: {
                    view.findViewById(R.id.pause_btn_image_shadow).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
                case R.id.recommend_item_center:
                case R.id.recommend_item_left:
                case R.id.recommend_item_right: {
                    FocusScaleHelper.getScaleAnimator(view, 3).animateFocus(hasFocus, false);
                    view.findViewById(R.id.indicator)
                            .setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
                case R.id.quit_btn_confirm:
                case R.id.quit_btn_cancel: {
                    FocusScaleHelper.getScaleAnimator(view, 3).animateFocus(hasFocus, false);
                    break;
                }

                case R.id.feedback_btn_hard:
                case R.id.feedback_btn_easy:
                case R.id.feedback_btn_normal: {
                    FocusScaleHelper.getScaleAnimator(view, 3).animateFocus(hasFocus, false);
                    break;
                }
            }
        }
    };

    /**
     * Every click in the player is routed by view id. The pause buttons act only in STATE_PAUSE
     * and the widget only in STATE_PLAYING; feedback, quit and trial buttons act in any state.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pause_btn_left: {
                    if (state == STATE_PAUSE) {
                        Analytics.getInstance().logEvent("player", "click_video_pause_mask_left_btn");
                        quitPauseState();
                    }
                    break;
                }
                case R.id.pause_btn_right: {
                    if (state == STATE_PAUSE) {
                        Analytics.getInstance().logEvent("player", "click_video_pause_mask_right_btn");
                        OperationRecorder.getInstance().record("0z");
                        // A transition step opens the next exercise after it, a video step opens
                        // its own exercise, and other types do nothing.
                        String type = currentStep.getType();
                        switch (type) {
                            case "transition": {
                                goToExercise(getExerciseStep());
                                break;
                            }
                            case "video": {
                                goToExercise((ExerciseStep) currentStep);
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                    }
                    break;
                }
                case R.id.widget_view: {
                    if (state == STATE_PLAYING) {
                        showPauseState();
                    }
                    break;
                }
                case R.id.feedback_btn_easy: {
                    Analytics.getInstance().logEvent("player", "click_video_stop_mask_left_btn");
                    OperationRecorder.getInstance().record("0F");
                    showFeedbackResultAndFinish();
                    break;
                }
                case R.id.feedback_btn_normal: {
                    Analytics.getInstance().logEvent("player", "click_video_stop_mask_center_btn");
                    OperationRecorder.getInstance().record("0G");
                    showFeedbackResultAndFinish();
                    break;
                }
                case R.id.feedback_btn_hard: {
                    Analytics.getInstance().logEvent("player", "click_video_stop_mask_right_btn");
                    OperationRecorder.getInstance().record("0H");
                    showFeedbackResultAndFinish();
                    break;
                }
                case R.id.quit_btn_confirm: {
                    Analytics.getInstance().logEvent("player", "click_video_quit_mask_left_btn");
                    OperationRecorder.getInstance().record("0B");
                    quitCommonCourseDirectly();
                    break;
                }
                case R.id.quit_btn_cancel: {
                    Analytics.getInstance().logEvent("player", "click_video_quit_mask_right_btn");
                    OperationRecorder.getInstance().record("0C");
                    quitPauseState();
                    break;
                }
                case R.id.recommend_item_left:
                case R.id.recommend_item_center:
                case R.id.recommend_item_right: {
                    // The tag is the LessonRelation set when the cards were filled; it is null if
                    // fewer than three relations existed, and the click then does nothing. The
                    // finished and quit states are logged under different events.
                    LessonRelation relation = (LessonRelation) view.getTag();
                    if (relation == null) {
                        break;
                    }
                    if (state == STATE_FINISHED) {
                        Analytics.getInstance().logCustomEvent("PLAYER_FINISH_RECMD_CLICK");
                        Analytics.getInstance().logEventWithParams("PLAYER_FINISH_RECMD_CLICK_WITH_PARAM",
                                PreferenceUtils.createParam("id", relation.id),
                                PreferenceUtils.createNamedParam("name", relation.name));
                    } else {
                        Analytics.getInstance().logCustomEvent("PLAYER_QUIT_RECMD_CLICK");
                        Analytics.getInstance().logEventWithParams("PLAYER_QUIT_RECMD_CLICK_WITH_PARAM",
                                PreferenceUtils.createParam("id", relation.id),
                                PreferenceUtils.createNamedParam("name", relation.name));
                    }
                    OperationRecorder.getInstance().record("0D");
                    goLogonedNext(relation);
                    break;
                }
                // Hold data is saved under 273 before the buy screen opens, so onHoldDataResult
                // can close the player later if the user becomes formal.
                case R.id.try_see_btn_confirm: {
                    saveHoldData(273, null);
                    RouteNavigator.openBuyForResult(getActivity(), 273, "player_page");
                    quitCommonCourseDirectly();
                    break;
                }

                case R.id.try_see_btn_cancel: {
                    quitCommonCourseDirectly();
                    break;
                }
            }
        }
    };

    /**
     * A locked recommendation for a user who is not logged in opens login for result and keeps the
     * relation; otherwise the activity finishes with result 700 and the relation under the extra
     * recommend_model.
     */
    private void goLogonedNext(LessonRelation relation) {
        if (relation == null) {
            return;
        }
        if (relation.locked && !UserPrefs.isLoggedIn(getActivity())) {  // 锁定课程&&未登录
            waitingForResult = true;
            pendingRecommend = relation;
            LoginLauncher.launchForResult(getActivity(), 519);
        } else {                                                        // 其余直接返回推荐课程
            Intent intent = new Intent();
            intent.putExtra("recommend_model", relation);
            getActivity().setResult(700, intent);
            getActivity().finish();
        }
    }

    /**
     * Each of the three feedback buttons only shows the same thank-you toast and then leaves; the
     * choice itself is recorded only through the analytics and operation codes in the click
     * handler.
     */
    private void showFeedbackResultAndFinish() {
        FileUtils.showToast(getActivity(), R.string.comment_feedback_default);
        quitCommonCourseDirectly();
    }

    /**
     * 播放视频准备完毕后设置的监听
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {

            // Once the course is finished a late prepare must not start a new step timer or
            // restart the video.
            if (state == STATE_FINISHED) {
                return;
            }

            // 暂停状态下准备完毕则重新暂停
            if (state == STATE_PAUSE) {
                // iMediaPlayer.start() below runs in every case, so a video that finished
                // preparing while paused is paused again after 500 ms to keep the pause overlay
                // consistent.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pause();
                    }
                }, 500);
            }
            // 开始整体倒计时及每个倒计时动画
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // The step timer, not the video length, decides when a video step ends: the video
            // loops below until this timer finishes. The old timer is cancelled first so two
            // timers never advance the same step.
            countDownTimer = new CountDownTimer(currentStep.getDuration(), 200, true) {
                @Override
                public void onFinish() {
                    // update calorie, action number, training time
                    calculateAfterFinish();

                    // On the last step the course ends: everything pauses, the finish screen
                    // appears, the state becomes STATE_FINISHED and a full (100) report is sent;
                    // otherwise the next step starts automatically.
                    if (currentIndex == playerModel.getItems().size()-1) {
                        PlayerActivityFragment.this.pause();
                        showFinishState();
                        Analytics.getInstance().logCustomEvent("player_course_finished");
                        OperationRecorder.getInstance().record("1a");
                        state = STATE_FINISHED;

                        ValmeVioModel model = lesson.getValmeVio(mode, 100);
                        LessonReporter.report(getActivity(), model, LessonReporter.defaultConfig());
                    } else {
                        moveToNextItem(false);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    showCurrentOperation(millisUntilFinished);
                    // The seek bar shows whole-course progress, so the elapsed time in this step
                    // is offset by the durations of all earlier steps.
                    widgetView.setSeekBarProgress(getPlayerSeekbarProgress(currentStep.getDuration() - millisUntilFinished));
                }

                @Override
                public void onCancel() {
                }
            };
            countDownTimer.start();
            iMediaPlayer.setLooping(true);
            iMediaPlayer.start();
        }
    };

    /**
     * Fires the timed cues of the current step for the elapsed time, which is duration minus the
     * time left. Audio and widget entries are checked in list order: a state of 0 stops the scan
     * of that list, and a state of 2 plays the audio or shows the widget. Nothing fires while the
     * fragment is not resumed.
     */
    private void showCurrentOperation(long millisUntilFinished) {
        if (!resumed) {
            return;
        }
        long currentTime = currentStep.getDuration() - millisUntilFinished;
        if(currentStep instanceof MediaStep) {
            List<Audio> audios = ((MediaStep) currentStep).getAudios();
            if (audios != null) {
                for (int i = 0; i < audios.size(); i++) {
                    Audio audio = audios.get(i);
                    // This local state shadows the fragment's state field inside the loop and only
                    // holds the cue's state.
                    int state = audio.getState(currentTime);
                    if (state == 0) {
                        break;
                    }
                    if (state == 2) {
                        dubPlayer.play(audio);
                    }
                }
            }
        }
        if (currentStep instanceof ExerciseStep) {
            List<Widget> widgets = ((ExerciseStep) currentStep).getWidgets();
            if (widgets != null) {
                for (Widget widget : widgets) {
                    int state = widget.getState(currentTime);
                    if (state == 0) {
                        break;
                    }
                    if (state == 2) {
                        widgetView.showWidget(widget, ((ExerciseStep) currentStep).getName(), endCoursePlayer);
                    }
                }
            }
        }
    }

    /**
     * Takes the elapsed time within the current step. It adds the durations of all earlier steps
     * to give the whole-course position. Example: step durations
     * 30000 and 20000, current index 2, elapsed 5000, gives 55000. The sum is cast to int.
     */
    private int getPlayerSeekbarProgress(long elapsedMillis) {
        // The elapsed time is cast to int before earlier step durations are added to it.
        int progress = (int) elapsedMillis;
        if (currentIndex > 0) {
            for (int i = 0; i < currentIndex; i++) {
                progress += playerModel.getItems().get(i).getDuration();
            }
        }
        return progress;
    }

    /**
     * Logs the error with user, lesson, error code, device and step index, then returns false so
     * the video view applies its own error handling.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            Analytics.getInstance().logEvent("player", "result_video_play_error");
            String userId = String.valueOf(UserPrefs.getUserId(getActivity()));
            Analytics.getInstance().logVideoError(userId, lesson.lessonId,String.valueOf(what),DeviceInfo.getDeviceId(getActivity()),String.valueOf(currentIndex));
            return false;
        }
    };

    /**
     * Handles remote keys on key up only. Media close or stop leaves the player from any focused
     * view; other keys are routed by the focused view and the current state.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_CLOSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                quitCommonCourseDirectly();
                return true;
            }

            switch (view.getId()) {
                case R.id.video_view: {
                    // While playing, BACK opens the quit overlay, centre or pause keys pause, and
                    // left/right or previous/next jump between steps; while paused, BACK or play
                    // keys resume. In any other state, or for other keys while paused, the key is
                    // not consumed.
                    switch (state) {
                        case STATE_PLAYING: {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK: {
                                    quitEvaluateCourse();
                                    return true;
                                }
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                                    showPauseState();
                                    return true;
                                }
                                case KeyEvent.KEYCODE_DPAD_LEFT: {
                                    moveToPreItem(true);
                                    OperationRecorder.getInstance().record("0v");
                                    return true;
                                }
                                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                                    moveToNextItem(true);
                                    OperationRecorder.getInstance().record("0w");
                                    return true;
                                }
                                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                                    moveToNextItem(true);
                                    OperationRecorder.getInstance().record("0w");
                                    return true;
                                }
                                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                                    moveToPreItem(true);
                                    OperationRecorder.getInstance().record("0v");
                                    return true;
                                }
                                default: {
                                    return false;
                                }
                            }
                        }
                        case STATE_PAUSE: {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                                    quitPauseState();
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
                case R.id.pause_btn_left: {
                    return pauseBtnOnKey(keyCode);
                }
                case R.id.pause_btn_right: {
                    return pauseBtnOnKey(keyCode);
                }
                case R.id.quit_btn_confirm:
                case R.id.quit_btn_cancel: {
                    // On the quit buttons BACK or play keys return to playing, just like the
                    // cancel button.
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        quitPauseState();
                        Analytics.getInstance().logEvent("player", "click_video_quit_mask_back");
                        return true;
                    }
                    return false;
                }
                case R.id.recommend_item_center:
                case R.id.recommend_item_left:
                case R.id.recommend_item_right: {
                    // The recommendation cards are shared by the quit and finish overlays, so BACK
                    // means resume in the quit state and leave the player in the finished state.
                    if ((state == STATE_QUIT && (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_BACK))) {
                        Analytics.getInstance().logEvent("player", "click_video_quit_mask_back");
                        quitPauseState();
                        return true;
                    } else if (state == STATE_FINISHED && keyCode == KeyEvent.KEYCODE_BACK) {
                        Analytics.getInstance().logEvent("player", "click_video_stop_mask_back");
                        quitCommonCourseDirectly();
                        return true;
                    }
                    return false;
                }
                // Every key released on a feedback button logs the back event and leaves the
                // player.
                case R.id.feedback_btn_easy:
                case R.id.feedback_btn_normal:
                case R.id.feedback_btn_hard: {
                    Analytics.getInstance().logEvent("player", "click_video_stop_mask_back");
                    quitCommonCourseDirectly();
                    return true;
                }

                default:
                    return false;
            }
        }
    };

    /**
     * Key handling for both pause buttons. BACK resumes when paused and leaves when finished. In
     * any other state BACK falls through to the play-key cases, where it is consumed without
     * action. Play keys resume only when paused and are consumed in every state.
     */
    private boolean pauseBtnOnKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (state == STATE_PAUSE) {
                    Analytics.getInstance().logEvent("player", "click_video_pause_mask_back");
                    quitPauseState();
                    return true;
                } else if (state == STATE_FINISHED) {
                    Analytics.getInstance().logEvent("player", "click_video_stop_mask_back");
                    quitCommonCourseDirectly();
                    return true;
                }
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (state == STATE_PAUSE) {
                    quitPauseState();
                }
                return true;

            default: {
                return false;
            }
        }
    }

    /**
     * Shows the end-of-course overlay, or the upgrade overlay for a trial lesson, plays the end
     * sound and fills the three recommendation cards from the lesson's end relations. As with the
     * quit overlay, fewer than three relations leaves the cards without tags. Focus starts on the
     * left card.
     */
    private void showFinishState() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        if (lesson.type == 1) {
            showTrySeeUpgradeState();
            return;
        }

        OperationRecorder.getInstance().record("0E");

        endCoursePlayer.playLessonEnd();

        rootView.findViewById(R.id.finish_layout).setVisibility(View.VISIBLE);

        RelativeLayout finishLayout = rootView.findViewById(R.id.course_finish_layout);
        LinearLayout recommendCenterItem = finishLayout.findViewById(R.id.recommend_item_center);
        LinearLayout recommendLeftItem = finishLayout.findViewById(R.id.recommend_item_left);
        LinearLayout recommendRightItem = finishLayout.findViewById(R.id.recommend_item_right);

        finishLayout.setOnClickListener(clickListener);
        recommendCenterItem.setOnClickListener(clickListener);
        recommendLeftItem.setOnClickListener(clickListener);
        recommendRightItem.setOnClickListener(clickListener);

        recommendCenterItem.setOnFocusChangeListener(focusListener);
        recommendLeftItem.setOnFocusChangeListener(focusListener);
        recommendRightItem.setOnFocusChangeListener(focusListener);

        recommendLeftItem.requestFocus();

        List<LessonRelation> relations = lesson.endRelations;

        if (relations != null && relations.size() >= 3) {

            LessonRelation relation = relations.get(0);
            TextView title = recommendLeftItem.findViewById(R.id.title_left);
            title.setText(relation.recWord);
            WkCardView cardView = recommendLeftItem.findViewById(R.id.cardview_left);
            updateRecommendCardView(cardView, relation);
            recommendLeftItem.setTag(relation);

            relation = relations.get(1);
            title = recommendCenterItem.findViewById(R.id.title_center);
            title.setText(relation.recWord);
            cardView = recommendCenterItem.findViewById(R.id.cardview_center);
            updateRecommendCardView(cardView, relation);
            recommendCenterItem.setTag(relation);

            relation = relations.get(2);
            title = recommendRightItem.findViewById(R.id.title_right);
            title.setText(relation.recWord);
            cardView = recommendRightItem.findViewById(R.id.cardview_right);
            updateRecommendCardView(cardView, relation);
            recommendRightItem.setTag(relation);
        }

        // The feedback buttons get click and focus listeners here; the key listener on them is not
        // attached in this method.
        rootView.findViewById(R.id.feedback_btn_normal).setOnClickListener(clickListener);
        rootView.findViewById(R.id.feedback_btn_easy).setOnClickListener(clickListener);
        rootView.findViewById(R.id.feedback_btn_hard).setOnClickListener(clickListener);

        rootView.findViewById(R.id.feedback_btn_normal).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.feedback_btn_easy).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.feedback_btn_hard).setOnFocusChangeListener(focusListener);
    }

    /**
     * Advances one step, or skips further on a manual press. At the end of the list
     * it shows a toast and keeps the current step. The timer is cancelled and dub audio stopped
     * before the new step starts, so cues from the old step cannot fire.
     */
    private void moveToNextItem(boolean manual) {
        // The index change, timer cancel and start of the new step run under one lock, so a
        // timer-driven advance and a key press do not interleave.
        synchronized (this) {
            boolean hasNext = moveForward(manual);
            if (!hasNext) {
                FileUtils.showToast(getActivity(), R.string.last_already);
                return;
            }

            if (manual) {
                Analytics.getInstance().logEvent("player", "click_play_next");
            }

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (dubPlayer != null) {
                dubPlayer.reset();
            }
            // A manual skip pauses the music; the next video step starts it again in
            // moveToCurrItem.
            if (manual && bgmPlayer != null && bgmPlayer.isPlaying()) {
                bgmPlayer.pause();
            }
            // No next hint is shown when the skip lands on the last step.
            if (manual && currentIndex != playerModel.getItems().size() - 1) {
                showHint(getString(R.string.next), R.drawable.next_icn);
            }
            moveToCurrItem();
        }
    }

    /**
     * Mirrors moveToNextItem for the previous step: at the first step it shows a toast and keeps
     * the step; otherwise it cancels the timer and resets dub audio before moveToCurrItem starts
     * the new step.
     */
    private void moveToPreItem(boolean manual) {
        synchronized (this) {

            boolean hasPrevious = moveBackward(manual);
            if (!hasPrevious) {
                FileUtils.showToast(getActivity(), R.string.first_already);
                return;
            }

            if (manual) {
                Analytics.getInstance().logEvent("player", "click_play_previous");
            }

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            if (dubPlayer != null) {
                dubPlayer.reset();
            }

            if (manual && bgmPlayer != null && bgmPlayer.isPlaying()) {
                bgmPlayer.pause();
            }

            // No previous hint is shown when the move lands on the first step.
            if (manual && currentIndex != 0) {
                showHint(getString(R.string.previous), R.drawable.previous_icn);
            }

            moveToCurrItem();
        }
    }

    /**
     * Starts the step at currentIndex. The widget layer is hidden and reset for every type and
     * shown again only for a playable video. Transition and rest steps are ended by the transition
     * view's finish callback; their own timer only drives the cues. A gap step waits for the ready
     * state's callback.
     */
    private void moveToCurrItem() {
        currentStep = playerModel.getItems().get(currentIndex);
        widgetView.setVisibility(View.INVISIBLE);
        widgetView.reset();
        switch (currentStep.getType()) {
            case "transition": {
                CountdownStep countdownStep = (CountdownStep) currentStep;
                countdownStep.resetAll();
                transitionView.showTransitionCountdown(countdownStep, endCoursePlayer,
                        new PlayerTransitionView.FinishListener() {
                            @Override
                            public void onFinish() {
                                moveToNextItem(false);
                            }
                        });
                // This timer's onFinish is empty; the transition countdown's FinishListener is
                // what moves to the next step.
                countDownTimer = new CountDownTimer(countdownStep.getDuration(), 50, true) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        showCurrentOperation(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {
                    }
                };
                countDownTimer.start();
                break;
            }
            case "gap": {
                transitionView.scheduleHide();
                transitionView.showReadyState((SimpleStep) currentStep, new PlayerTransitionView.FinishListener() {
                    @Override
                    public void onFinish() {
                        moveToNextItem(false);
                    }
                });
                break;
            }
            case "video": {
                if(bgmPlayer!=null) {
                    if (!bgmPlayer.isPlaying()) {
                        bgmPlayer.start();
                    }
                }
                // The transition view hides itself as the video step begins; the step's
                // description and next-action title are set before the video loads.
                transitionView.scheduleHide();
                final ExerciseStep step = (ExerciseStep) currentStep;

                showDescriptionView();

                File cacheFile = FileUtils.getCacheFile(getActivity(), step.getVideo().getUrl());
                // If the cached file is missing, a toast is shown and no video is set, so no
                // prepared callback starts a step timer for this step.
                if (cacheFile == null || !cacheFile.exists()) {
                    Toast.makeText(getActivity(), "Oops,video is gone..." , Toast.LENGTH_LONG).show();
                    break;
                }
                step.resetAll();
                widgetView.setVisibility(View.VISIBLE);
                videoView.setFocusable(true);
                videoView.requestFocus();
                // The prepared listener is set again for each video step; it starts the step timer
                // once the file is ready.
                videoView.setVideoURI(Uri.parse(cacheFile.getAbsolutePath()));
                videoView.setOnPreparedListener(preparedListener);
                videoView.start();
                break;
            }
            case "rest": {
                // Rests run without music; the finish callback starts it again after moving on.
                bgmPlayer.pause();
                ExerciseStep nextStep = getExerciseStep();
                // The rest screen names the next exercise, or shows an empty name when no exercise
                // follows.
                String name = "";
                if (nextStep != null) {
                    name = nextStep.getName();
                }
                final VideoStep videoStep = (VideoStep) currentStep;
                videoStep.resetAll();
                transitionView.showRest(videoStep, name, new PlayerTransitionView.FinishListener() {
                    @Override
                    public void onFinish() {
                        moveToNextItem(false);
                        bgmPlayer.start();
                    }
                });
                countDownTimer = new CountDownTimer(videoStep.getDuration(), 50, true) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        showCurrentOperation(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                countDownTimer.start();
                break;
            }
        }
    }

    /**
     * Sets the calorie text of the current exercise and the title of the next one. The title is
     * cleared when the next exercise has the same action id. Example: two sets of one action in a
     * row show no next title on the first set.
     */
    private void showDescriptionView() {
        ExerciseStep step = (ExerciseStep) currentStep;
        widgetView.setCalorie(step.getCalorie());
        ExerciseStep nextStep = getExerciseStep();
        if (nextStep != null) {
            if (currentStep instanceof ExerciseStep
                    && ((ExerciseStep) currentStep).getTeActionId().equals(nextStep.getTeActionId())) {
                widgetView.setNextActionTitle(null);
            } else {
                widgetView.setNextActionTitle(nextStep.getName());
            }
        }
    }

    /**
     * Picks the next index; returns false and leaves currentIndex unchanged when the target is
     * past the end. Only a manual press on a transition skips further: the next step if it is also
     * a transition, otherwise the step right after the next video. Example: at index 1 of [gap,
     * transition, video, rest], video is found at 2, so the target is 3. If no video follows, the
     * target stays 0.
     */
    private boolean moveForward(boolean manual) {
        int target = currentIndex;
        if (manual) {
            if (currentStep.getType().equals("transition")) {
                boolean isContinuousTransition = false;
                if ((currentIndex + 1) < playerModel.getItems().size()) {
                    if (playerModel.getItems().get(currentIndex + 1).getType().equals("transition")) {
                        isContinuousTransition = true;
                    }
                }
                if (isContinuousTransition) {
                    target = currentIndex + 1;
                } else {
                    // 跳到下一个视频之后的一项
                    target = 0;
                    for (int i = currentIndex + 1; i < playerModel.getItems().size(); i++) {
                        if (playerModel.getItems().get(i).getType().equals("video")) {
                            target = i + 1;
                            break;
                        }
                    }
                }
            } else {
                target = currentIndex + 1;
            }
        } else {
            target = currentIndex + 1;
        }
        if (target >= playerModel.getItems().size()) {
            return false;
        } else {
            currentIndex = target;
            return true;
        }
    }

    /**
     * Picks the previous index; returns false at index 0 or when the target goes below 0.
     * Automatic moves go back one. A manual press goes back to a step boundary, for example with
     * [gap, transition, video, rest, transition, video].
     */
    private boolean moveBackward(boolean manual) {
        int target = currentIndex;
        if (currentIndex == 0) {
            return false;
        } else {
            if (manual) {
                if (currentStep.getType().equals("transition")) {
                    // From a transition: the nearest earlier step that is not a video. At index 4
                    // of the example list, the rest at 3 is chosen.
                    target = 0;
                    for (int i = currentIndex - 1; i >= 0; i--) {
                        if (!playerModel.getItems().get(i).getType().equals("video")) {
                            target = i;
                            break;
                        }
                    }
                } else if (currentStep.getType().equals("rest")) {
                    // From a rest: the step just before the nearest earlier video. At index 3 of
                    // the example list, the video at 2 gives target 1. A video at index 0 gives
                    // -1, and the move is refused.
                    target = 0;
                    for (int i = currentIndex - 1; i >= 0; i--) {
                        if (playerModel.getItems().get(i).getType().equals("video")) {
                            target = i - 1;
                            break;
                        }
                    }
                } else {
                    // From a video or gap: the nearest earlier rest, or the step before the
                    // nearest earlier video, or 0. At index 5 of the example list, the rest at 3
                    // is chosen. At index 2, only the transition and gap lie before, so the target
                    // is 0.
                    target = 0;
                    for (int i = currentIndex - 1; i >= 0; i--) {
                        if (playerModel.getItems().get(i).getType().equals("rest")) {
                            target = i;
                            break;
                        } else if (playerModel.getItems().get(i).getType().equals("video")){
                            if (i == 0) {
                                target = 0;
                            } else {
                                target = i - 1;
                            }
                            break;
                        }
                    }
                }
            } else {
                target = currentIndex - 1;
            }

            if (target < 0) {
                return false;
            } else {
                currentIndex = target;
                return true;
            }
        }
    }

    /**
     * Adds the totals for the step whose timer just finished; only exercise steps count. The
     * duration in milliseconds becomes whole seconds by integer division, for example 45500 gives
     * 45.
     */
    private void calculateAfterFinish() {
        Step step = playerModel.getItems().get(currentIndex);
        if (step instanceof ExerciseStep) {
            calorie += ((ExerciseStep)step).getCalorie();
            completeAction += 1;
            trainingTime += (currentStep.getDuration())/1000;
        }
    }

    /**
     * Each call removes the pending dismiss, so repeated presses keep the hint on screen until
     * 2500 ms after the last one.
     */
    private void showHint(String hint, int iconResId) {
        if (hintView != null) {
            hintView.setText(hint);
            hintView.setIcon(iconResId);
            hintView.show();
            handler.removeMessages(MSG_HINT_DISMISS);
            handler.sendEmptyMessageDelayed(MSG_HINT_DISMISS, 2500);
        }
    }

    /**
     * Trial end screen: the end sound plays and the buy and cancel buttons get focus, click and
     * key listeners. Confirm opens the buy screen and leaves the player; cancel only leaves.
     */
    private void showTrySeeUpgradeState() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        endCoursePlayer.playLessonEnd();

        rootView.findViewById(R.id.try_see_layout).setVisibility(View.VISIBLE);

        RelativeLayout finishLayout = (RelativeLayout) rootView.findViewById(R.id.try_see_finish_layout);
        View btnConfirm = finishLayout.findViewById(R.id.try_see_btn_confirm);
        View btnCancel = finishLayout.findViewById(R.id.try_see_btn_cancel);

        btnConfirm.setOnFocusChangeListener(focusListener);
        btnCancel.setOnFocusChangeListener(focusListener);

        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        btnConfirm.setOnKeyListener(keyListener);
        btnCancel.setOnKeyListener(keyListener);

        btnConfirm.requestFocus();
    }

}
