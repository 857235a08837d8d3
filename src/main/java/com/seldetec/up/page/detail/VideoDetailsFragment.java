/*
 * Shows one lesson's detail page for remote-control navigation. It reads a lesson id from the
 * hosting Intent and requests the lesson JSON. The reply fills the text views and a horizontal
 * list of exercise steps, and starts a looping preview clip. The start button downloads every
 * action and then opens the player. Control runs onCreateView, then bindViews and loadFromIntent,
 * then LessonCallback and bindLessonData, and after that the access checks. Those checks may clear
 * the user and ask for a new login, or open the purchase screen. The lesson field and the
 * downloading and downloadStarted flags are shared by the callbacks, the adapter and the lifecycle
 * methods, which cancel or reset work on pause, resume and destroy.
 */
package com.seldetec.up.page.detail;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seldetec.common.page.UserStateFragment;
import com.seldetec.common.widget.FocusScaleHelper;
import com.seldetec.common.widget.FoucsAnimatRelativeLayout;
import com.seldetec.common.widget.LoadingView;
import com.seldetec.up.common.widget.DrawingChildInOrderRelativeLayout;
import com.seldetec.up.common.widget.FocusTextView;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.seldetec.up.utils.CourseDownloadManager;
import com.seldetec.up.utils.MemoryCleaner;
import com.seldetec.up.utils.MiscUtils;
import com.google.exoplayer2.yoga.ActionActivity;
import com.google.exoplayer2.yoga.PlayerActivity;
import com.tv.loveyoga.hz.R;

import app.dialog.ConfirmDialog;
import app.dialog.FeedbackDialog;
import app.dialog.LoginSucceedDialog;
import app.dialog.MessageDialog;
import app.dialog.UpgradeDialog;
import app.lesson.Course;
import app.lesson.Lesson2;
import app.lesson.LessonRelation;
import login.LoginLauncher;
import app.router2.RouteNavigator;
import app.user.OperationRecorder;
import app.user.UserPrefs;
import app.display.DimenUtils;
import app.util2.FileUtils;
import app.util2.PrefsUtil;
import app.util2.ScreenUtils;
import app.util2.ShadowOverlayUtil;
import app.util2.TimeFormatter;
import app.util2.WeakHandler;
import app.util2.BackgroundLoader;
import valmevio.HistoryRepository;
import analytics.Analytics;
import com.bumptech.glide.Glide;
import net.ApiClient;
import network.JsonCallback;
import transform.RoundedCornersTransform;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The fragment is its own click and focus listener for the start-button container, so onClick and
 * onFocusChange only react to children of that container with the matching id.
 */
public class VideoDetailsFragment extends UserStateFragment implements View.OnFocusChangeListener, View.OnClickListener, FoucsAnimatRelativeLayout.ChildClickListener, FoucsAnimatRelativeLayout.FocusChangeListener {


    private TextView titleView;
    private TextView difficultyView;
    private TextView durationView;
    private TextView descView;
    private TextView stepsTitleView;
    private View bgView;
    private View maskView;
    private VideoView videoView;
    private FocusTextView modeTextView;
    private StepsAdapter stepsAdapter;
    private CourseDownloadManager previewTask;
    private CourseDownloadManager downloadTask;
    private LoadingView loadingView;

    /**
     * Cover URL cached in preferences under the lesson id. It paints the background before the
     * lesson arrives, and bindLessonData compares it with the fresh cover to decide whether to
     * rewrite the cache.
     */
    private String coverUrl;
    private String lessonId;
    private String openFrom;
    private Lesson2 lesson;
    private Toast toast;
    private long startTime;

    private int messageFlag;
    /**
     * Type of the latest startDownload call, kept so onDestroy can report an abandoned download
     * with the right type.
     */
    private int downloadType;

    /**
     * True from markDownloading until resetDownloading. While true, onClick shows a toast instead
     * of starting a second download, and onDestroy logs a "drop" event.
     */
    private boolean downloading;
    /**
     * Set in onResume and cleared in onPause. A download that finishes while the page is not
     * resumed opens no player.
     */
    private boolean resumed;
    /**
     * Set only when the spinner was shown because no lesson was loaded yet, so the reply hides it
     * once and a reload never touches it.
     */
    private boolean loadingPending;
    /**
     * True between a download's onStart and its onFinish or onFailed. While set, exitPage and a
     * step click wipe the files directory.
     */
    private boolean downloadStarted;

    public VideoDetailsFragment() {
        // Built but never attached to a view
        new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener consumes every key except the four confirm keys, Back and Escape.
                return !isConfirmKey(keyCode) && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE;
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new FragmentHandler(this);
    }

    @SuppressLint("RestrictedApi")
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_details, container, false);
        bgView = root.findViewById(R.id.video_details_bg);
        // The lesson id comes from the activity's Intent extra "lesson_id" and doubles as the
        // preference key for the cached cover.
        lessonId = getActivity().getIntent().getStringExtra("lesson_id");
        // The default is an empty string, and an empty value takes the else branch, which loads
        // the bundled background instead.
        coverUrl = (String) PrefsUtil.getPreference(getActivity(), lessonId, "");
        if (!TextUtils.isEmpty(coverUrl)){
            // Glide is asked to decode the cover at the scaled screen size, because it fills the
            // whole background.
            int width = DimenUtils.scaleInt(ScreenUtils.getScreenWidth(getActivity()));
            int height = DimenUtils.scaleInt(ScreenUtils.getScreenHeight(getActivity()));
            Glide.with(getActivity()).load(coverUrl)
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .override(width, height)
                    .placeholder(R.drawable.bg)
                    .error(R.drawable.bg)
                    .fallback(R.drawable.bg)
                    .animate(R.anim.anim_alpha_in)
                    .into(BackgroundLoader.target(bgView));
        } else {
            BackgroundLoader.load(getActivity(), R.drawable.bg, bgView);
        }
        HorizontalGridView stepContainer = root.findViewById(R.id.video_details_steps);
        // The adapter exists before any lesson does, so getItemCount reports 0 until
        // bindLessonData calls notifyDataSetChanged.
        stepContainer.setAdapter(stepsAdapter = new StepsAdapter());
        stepContainer.setHorizontalMargin(DimenUtils.scaleInt(40));

        // bindViews must run before loadFromIntent: showLoading needs loadingView, and
        // bindLessonData writes to modeTextView.
        bindViews(root);
        loadFromIntent(getActivity().getIntent());
        // One Toast is shared by showToast and cancelToast, so a new message replaces the text
        // instead of queueing another toast.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);

        Analytics.getInstance().logEventWithParam("page_create", "details");
        return root;
    }







    /**
     * Stores the Intent back on the activity so that onHoldDataResult can later reload the same
     * lesson from it. The spinner is shown only when no lesson is loaded yet, so a reload keeps
     * the current content on screen while the request runs.
     */
    public void loadFromIntent(Intent intent) {

        this.lessonId = intent.getStringExtra("lesson_id");
        this.openFrom = intent.getStringExtra("open_from");
        getActivity().setIntent(intent);
        MiscUtils.logEvent("SammiZ", "refreshData() " + 208);

        if (lesson == null) {
            showLoading();
            loadingPending = true;
        }

        ApiClient.loadLesson(getActivity(), lessonId, String.valueOf(UserPrefs.getUserId(getActivity())), openFrom, new LessonCallback());

    }
    /**
     * Handles the lesson reply. It returns early if the fragment is detached, the activity is
     * gone, or the "lesson" object is missing. Otherwise it binds the data and applies the access
     * rules. With "trysee" at 1 it only reloads the preview. A locked lesson with status 2 or 3
     * clears the user and asks for a new login. A locked lesson with any status other than 1 opens
     * the purchase screen. For example, status 0 and locked gives purchase, status 3 and locked
     * gives the login dialog, and status 1 for a formal user only logs an event.
     */
    private class LessonCallback extends JsonCallback {
        @Override
        public void onSuccess(JSONObject response) {
            MiscUtils.logEvent("SammiZ", "refreshData() onSuccess " + 237 + "  is response null :" + (response == null) );
            if (!isAttached()) {
                MiscUtils.logEvent("SammiZ", "refreshData() onSuccess " + "!isResume() 240");
                return;
            }

            if (getActivity() == null) {
                MiscUtils.logEvent("SammiZ", "refreshData() onSuccess " + "getActivity() == null  244");
                return;
            }
            if (response != null) {
                JSONObject joLesson = response.optJSONObject("lesson");
                if (null == joLesson) {
                    MiscUtils.logEvent("SammiZ", "refreshData() onSuccess " + "null == joLesson  252");
                    return;
                }

                // The page content is filled before the access decision, so the texts and steps
                // are already shown behind any dialog or purchase screen.
                bindLessonData(response);
                if (loadingPending) {
                    hideLoading();
                    loadingPending = false;
                }

                boolean locked = joLesson.optBoolean("locked");


                int userStatus = UserPrefs.getFormalStatus(getActivity());
                boolean isFormal = UserPrefs.isFormal(getActivity());

                if (joLesson.optInt("trysee", 0) == 1) {
                    // loadPreview cancels the preview task that bindLessonData just started and
                    // queues the same file again in a fresh task.
                    loadPreview();
                } else {
                    if (!locked) {
                        if (!isFormal) {
                            Analytics.getInstance().logEventWithParam("details", "click_free_video_user_without_payment");
                        } else {
                            Analytics.getInstance().logEventWithParam("details", "click_free_video_paid_user");
                        }
                    }
                    if ((3 == userStatus || 2 == userStatus ) && locked) {
                        UserPrefs.clearUser(getActivity());
                        // The confirm path, the cancel path and the dismiss listener all finish
                        // the activity, so the user leaves this page whichever way the dialog
                        // closes.
                        ConfirmDialog loginDialog = ConfirmDialog.newInstance(getString(R.string.invalid_login), getString(R.string.please_login_again), getString(R.string.log_in), getString(R.string.cache_clean_cancel_btn));
                        loginDialog.setIconResource(R.drawable.login_icn);
                        loginDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        LoginLauncher.launch(getActivity(), "", false, false);
                                        getActivity().finish();
                                        Analytics.getInstance().logEvent("details_goto_login");
                                    }

                                    @Override
                                    public void onCancel() {
                                        getActivity().finish();
                                        Analytics.getInstance().logEvent("details_cancel_login");
                                    }
                                });
                        loginDialog.setDismissListener(new ConfirmDialog.DismissListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        getActivity().finish();
                                    }
                                });
                        loginDialog.show(getFragmentManager(), "login");
                        Analytics.getInstance().logEvent("details_notify_login");
                    } else if (1 != userStatus && locked) {
                        // Request code 273 is given to both calls and is the code matched in
                        // onHoldDataResult, which either finishes or reloads the lesson after the
                        // purchase screen returns.
                        saveHoldData(273, null);
                        RouteNavigator.openBuyForResult(getActivity(), 273, "details");
                        new StringBuilder().append("VideoDetail: ").append(lessonId);
                    } else if (isFormal && 1 == userStatus) {
                        Analytics.getInstance().logEventWithParam("details", "click_locked_video_paid_user");
                    }
                }
            }
        }
        @Override
        public void onFailure(int statusCode, Throwable error) {
            MiscUtils.logEvent("SammiZ", "refreshData() onFailure " + 223);
            if (getActivity() == null) {
                return;
            }
            if (!isAttached()) {
                return;
            }
            showDownloadFailed("");
        }
    }



    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading(R.drawable.xml_loading_bg, R.drawable.loading);
        }
    }

    public void hideLoading() {
        if (loadingView != null && isAttached()) {
            // The attachment check keeps the delayed hide from running on a view of a fragment
            // that has already left.
            loadingView.hideDelayed();
        }
    }
    /**
     * Downloads every action of the loaded lesson and then starts the player. The only caller,
     * onClick, passes type 1, which is the type that drives the button's preparing, downloading
     * and progress states. Types 0 and 1 also choose the record code written on finish. It does
     * nothing until a lesson has loaded.
     */
    private void startDownload(int type) {
        if (lesson == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        Analytics.getInstance().logEvent("download_course_btn_click");
        markDownloading(type);
        // The start time feeds the elapsed milliseconds logged on failure, on success and, from
        // onDestroy, on a drop.
        startTime = System.currentTimeMillis();
        downloadType = type;
        downloadTask = CourseDownloadManager.create(getActivity(), new CourseDownloadManager.DownloadListener() {
            @Override
            public void onPrepare() {
                markDownloading(type);
            }
            @Override
            public void onStart() {
                if (getActivity() == null) {
                    return;
                }
                downloadStarted = true;
                showToast(getString(R.string.download_start_notice));
                if (type == 1) {
                    modeTextView.showDownloading();
                }
            }
            @Override
            public void onFailed(final String msg) {
                if (getActivity() == null) {
                    return;
                }
                downloadStarted = false;
                // A failure clears the downloading flag and restores the button, so the user could
                // retry if the feedback dialog did not close the page.
                resetDownloading();
                showDownloadFailed(msg);
                Analytics.getInstance().logDownload(getActivity(), String.valueOf(lesson.lessonId), type, System.currentTimeMillis() - startTime, msg);
            }
            @Override
            public void onFinish() {
                // onPause cancels the task as well. This check stops a finish that still arrives
                // while paused from opening the player over a page the user has left.
                if (!resumed) {
                    return;
                }
                Analytics.getInstance().logEvent("download_course_successfully");
                switch (type) {
                    case 0:
                        OperationRecorder.getInstance().record("0q");
                        break;
                    case 1:
                        OperationRecorder.getInstance().record("0p");
                        break;
                }
                Analytics.getInstance().logDownload(getActivity(), String.valueOf(lesson.lessonId), type, System.currentTimeMillis() - startTime, "success");
                // The history entry is built from lesson.getValmeVio with the same type, so it
                // matches what was just downloaded.
                HistoryRepository.saveHistoryAndSync(getActivity(), lesson.getValmeVio(type, 0));
                downloadStarted = false;
                // The player's "trysee" flag: tryDuration holds the lesson's "trysee", 1 for a
                // trial lesson, of which the player plays only the first action. Formal users
                // always get 0, the whole lesson.
                int startPlaySecond = lesson.tryDuration;
                if (UserPrefs.isFormal(getActivity())) {
                    startPlaySecond = 0;
                }
                // Request code 600 comes back to onActivityResult. Result 700 there opens the
                // recommended lesson, and result 701 fetches a finish dialog.
                PlayerActivity.startThis(getActivity(), lesson.json, startPlaySecond, 600);
            }
            @Override
            public void onProgress(float value) {
                if (getActivity() == null) {
                    return;
                }
                if (type == 1) {
                    modeTextView.setProgress(value);
                }
            }
        });
        // The free space is checked against lesson.getTotalSizeMb() before anything is queued. On
        // a shortage the clear-memory dialog appears and resetDownloading frees the button again.
        if (MemoryCleaner.hasFreeSpace(getActivity(), lesson.getTotalSizeMb())) {
            downloadTask.prepareCourses(lesson.getActions());
        } else {
            showClearMemoryDialog();
            resetDownloading();
        }
    }

    /**
     * Rebuilds the lesson model from the whole response, refreshes the step list and starts the
     * preview. It rewrites the cached cover only when the new one is non-empty and differs from
     * the cached one. For example, a cached "" with a new cover "a" stores "a", so the next visit
     * paints that cover at once.
     */
    private void bindLessonData(JSONObject json) {

        if (null == json) getActivity().finish();

        lesson = new Lesson2(json);

        stepsAdapter.notifyDataSetChanged();
        MiscUtils.logEvent("SammiZ", "refreshData() convert data t o model " + " 400");
        loadPreview();

        Analytics.getInstance().logEventWithParam("details_lesson_name", lesson.name);
        if (!TextUtils.isEmpty(lesson.cover) && !lesson.cover.equals(coverUrl) && getActivity() != null) {
            PrefsUtil.putPreference(getActivity(), lessonId, lesson.cover);
        }
        fillLessonTexts(lesson);
        modeTextView.setFocusText(getString(R.string.start_lesson));
    }

    /**
     * Each view keeps its layout text unless the lesson supplies a value. Names, difficulty and
     * description must be non-empty, and the duration must be above 0.
     */
    private void fillLessonTexts(Lesson2 lesson) {
        if (lesson == null) {
            return;
        }
        if (titleView != null && !TextUtils.isEmpty(lesson.name)) {
            titleView.setText(lesson.name);
        }
        if (difficultyView != null && !TextUtils.isEmpty(lesson.difficulty)) {
            difficultyView.setText(lesson.difficulty);
        }
        if (durationView != null && lesson.duration > 0) {
            durationView.setText(TimeFormatter.formatDuration(lesson.duration));
        }
        if (descView != null && !TextUtils.isEmpty(lesson.description)) {
            descView.setText(lesson.description);
        }
        if (stepsTitleView != null && lesson.actions != null) {
            // The step count is passed as a string argument to R.string.exercises, so 12 actions
            // give "12".
            stepsTitleView.setText(getString(R.string.exercises, String.valueOf(lesson.actions.size())));
        }
    }

    /**
     * Downloads the lesson's preview clip and plays it on a loop in the video area. It expects
     * lesson to be set, because it reads lesson.preview at once. Any earlier preview task is
     * cancelled first, so only one preview download runs at a time.
     */
    private void loadPreview() {
        final String preview = lesson.preview;
        if (previewTask != null) {
            previewTask.cancel();
        }
        previewTask = CourseDownloadManager.create(getActivity(), new CourseDownloadManager.DownloadListener() {
            @Override
            public void onPrepare() {

            }
            @Override
            public void onStart() {

            }
            @Override
            public void onFinish() {
                // The finished file is looked up by the same URL that was queued, through
                // FileUtils.getHashedFile.
                File previewFile = FileUtils.getHashedFile(getActivity(), preview);
                // The mask is hidden even when no file turns up, so the area does not stay covered
                // after the download ends.
                maskView.setVisibility(View.GONE);
                if (previewFile == null || !previewFile.exists()) {
                    return;
                }
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                    String path = previewFile.getAbsolutePath();
                    videoView.setVideoURI(Uri.parse(path));
                    videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer player) {
                            // Looping is set once the player is prepared, so the preview repeats
                            // for as long as the page shows it.
                            player.setLooping(true);
                        }
                    });
                    videoView.start();
                }
            }
            @Override
            public void onProgress(float value) {

            }
            @Override
            public void onFailed(String msg) {

            }
        });
        // Map from the preview URL to its expected MD5, with one entry per call.
        Map<String, String> previewMap = new HashMap<>();
        previewMap.put(preview, lesson.previewMd5);
        previewTask.queueFiles(previewMap);
    }

    /**
     * Finds the views and wires the start button. The video view is made unfocusable so that D-pad
     * focus moves only between the button and the step cards. The final requestFocus gives the
     * start button the first focus.
     */
    private void bindViews(View root) {
        //详情信息
        loadingView = root.findViewById(R.id.loading_view);
        titleView = root.findViewById(R.id.video_details_title);
        difficultyView = root.findViewById(R.id.video_details_difficulty_des);
        durationView = root.findViewById(R.id.video_details_action_duration);
        descView = root.findViewById(R.id.video_details_des);

        //视频div
        maskView = root.findViewById(R.id.details_fragment_video_mask);
        videoView = root.findViewById(R.id.details_fragment_video_view);
        videoView.setFocusable(false);
        videoView.setClickable(false);
        videoView.setFocusableInTouchMode(false);

        //开始练习
        stepsTitleView = root.findViewById(R.id.video_details_steps_title);
        FoucsAnimatRelativeLayout modeContainer = root.findViewById(R.id.video_details_mode);
        // These listeners send the container's child focus changes and clicks to this fragment's
        // onFocusChange and onClick.
        modeContainer.setChildFocusChangeListener(this);
        modeContainer.setChildClickListener(this);
        modeTextView = root.findViewById(R.id.video_details_mode_text1);
        modeTextView.setNormalText(getString(R.string.let_s_go));
        View v = root.findViewById(R.id.video_details_mode1);
        v.requestFocus();
    }

    /**
     * This is called both when startDownload begins and from the task's onPrepare callback. Only
     * type 1 switches the button into its preparing state.
     */
    private void markDownloading(int type) {
        downloading = true;
        if (type == 1) {
            modeTextView.showPreparing();
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof DrawingChildInOrderRelativeLayout) {
            switch (v.getId()) {
                case R.id.video_details_mode1:
                    Analytics.getInstance().logEvent("DETAIL_MODE_GUIDE_CLICK");
                    // Before the lesson arrives there is no id to log, and startDownload does nothing.
                    if (lesson != null) {
                        Analytics.getInstance().logEventWithParam("DETAIL_MODE_GUIDE_CLICK_WITH_PARAM", String.valueOf(lesson.lessonId));
                    }
                    OperationRecorder.getInstance().record("0n");
                    Analytics.getInstance().logEventWithParam("details", "click_learning_mode_btn");
                    // The click is still logged and recorded while a download runs, but the toast
                    // and return keep a second task from starting.
                    if (downloading) {
                        showToast(getString(R.string.downloading_course_notice));
                        return;
                    }
                    startDownload(1);
                    break;
            }
        }
    }

    /**
     * Stops both downloads and frees the player. Setting videoView to null makes onPause and
     * onResume skip the player afterwards, and makes a second call leave the video alone.
     */
    private void releaseVideo() {
        cancelDownload();
        if (previewTask != null) {
            previewTask.cancel();
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
    }

    private void showClearMemoryDialog() {
        // The button text depends on whether an optimizer is present, but the listener calls
        // launchOptimizer in both cases.
        boolean hasClearWidget = MemoryCleaner.hasOptimizer(getActivity());
        MessageDialog dialog = new MessageDialog();
        if (hasClearWidget) {
            dialog.setButtonText(getString(R.string.clear_memory_jump));
        } else {
            dialog.setButtonText(getString(R.string.clear_memory_sure));
        }
        dialog.setMessage(getString(R.string.no_available_space));
        dialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MemoryCleaner.launchOptimizer(getActivity());
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "clear");
    }

    /**
     * Used both when the lesson fails to load and when a download fails. The dialog's OK closes
     * the activity, and dismissAllowingStateLoss lets that run even after the state is saved.
     */
    private void showDownloadFailed(String msg) {
        if (getActivity() == null) {
            return;
        }
        final FeedbackDialog dialog = FeedbackDialog.newInstance(msg);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
                getActivity().finish();
            }
        });
        dialog.show(getFragmentManager(), "failed");
        Analytics.getInstance().logEventWithParam("details", "details_show_feedback");
        Analytics.getInstance().logEvent("DETAIL_LESSON_DOWNLOAD_FAIL");
    }

    /**
     * Runs on every onResume. It opens the purchase path only when both preference flags are true
     * and the user is an experience user who is not formal. It clears GUIDE_BUY_IS_SHOWED first,
     * so later resumes do nothing until that flag becomes true again.
     */
    private void checkGuideBuy() {
        if (getActivity() == null) {
            return;
        }
        boolean pushShowed = (boolean) PrefsUtil.getPreference(getActivity(), "IS_FIRST_EXERCISE", false);
        boolean guideBuyShowed = (boolean) PrefsUtil.getPreference(getActivity(), "GUIDE_BUY_IS_SHOWED", false);
        if (pushShowed && guideBuyShowed) {
            if (UserPrefs.isExperienceNotFormal(getActivity())) {   //体验用户未付款
                PrefsUtil.putPreference(getActivity(), "GUIDE_BUY_IS_SHOWED", false);
                RouteNavigator.openPath(getActivity(), "/user/buy");
                return;
            }
        }
    }

    /**
     * This resets only downloading and the button. downloadStarted is left as it is and is cleared
     * only by the download callbacks.
     */
    private void resetDownloading() {
        downloading = false;
        if (modeTextView != null) {
            modeTextView.reset();
        }
    }

    /**
     * Setting the task to null after cancelling turns later calls, such as the one from onPause
     * followed by one from releaseVideo, into no-ops.
     */
    private void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask =null;
        }
    }

    private void cancelToast() {
        if (toast == null) {
            return;
        }
        // A SecurityException from cancel is caught, so onStop still goes on to end the profiling.
        try {
            toast.cancel();
        } catch (SecurityException e) {

        }
    }

    private void showToast(String text) {
        if (toast == null) {
            return;
        }
        toast.setText(text);
        toast.show();
    }

    /**
     * Treats D-pad center, Enter, Space and numpad Enter as confirm keys.
     */
    public static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    /**
     * If a download is running, the files directory is cleared through FileUtils before the video
     * and the tasks are released.
     */
    public void exitPage() {
        if (downloadStarted) {
            FileUtils.clearFilesDir(getActivity());
        }
        releaseVideo();
    }

    /**
     * Holds the fragment through reference, whose get() may return null. When it does, a queued
     * message is dropped. Message 1 resets messageFlag to 0.
     */
    private static class FragmentHandler extends WeakHandler<VideoDetailsFragment> {

        public FragmentHandler(VideoDetailsFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoDetailsFragment fragment = reference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    fragment.messageFlag = 0;
                    break;
            }
        }
    }


    /**
     * Request 100 with result 102 closes the page. Request 600 handles the player's return: 700
     * reads the LessonRelation under "recommend_model" and opens that lesson's details, and 701
     * asks the server for a finish dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == 102) {
                getActivity().finish();
            }
        } else if (requestCode == 600) {
            if (resultCode == 700) {//推荐下一堂
                LessonRelation relation = data.getParcelableExtra("recommend_model");
                // finish only schedules the close, so getActivity() still serves as the context
                // for starting the next details page.
                getActivity().finish();
                DetailsActivity.start(getActivity(), String.valueOf(relation.id), relation.duration, relation.image, relation.calorie);
            } else if (resultCode == 701) {
                ApiClient.loadPlayFinishDialog(getActivity(), new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The page may have been left before the answer came.
                        if (!isAttached()) {
                            return;
                        }
                        if (response != null) {
                            JSONObject finishDialog = response.optJSONObject("playFinisDialog");
                            if (finishDialog == null) {
                                return;
                            }
                            // The UpgradeDialog is shown only when the "img" field is non-empty.
                            String imageUrl = finishDialog.optString("img");
                            if (!TextUtils.isEmpty(imageUrl)) {
                                UpgradeDialog dialog = UpgradeDialog.newInstance().setImageUrl(imageUrl);
                                dialog.show(getFragmentManager(), "notify_upgrade");
                            }
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error) {

                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumed is cleared before the download is cancelled, so a finish delivered in between
        // cannot start the player.
        resumed = false;
        if (videoView != null) {
            videoView.pause();
        }
        // The download is cancelled on every pause, but downloading stays true until onResume. A
        // page destroyed after a pause therefore still logs a drop.
        cancelDownload();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logEventWithParam("page_start", "\u8bfe\u7a0b\u8be6\u60c5\u9875");
        OperationRecorder.getInstance().record("0m");
        resumed = true;
        checkGuideBuy();
        // Clears any download state left from a pause or from the player, so the start button
        // works again when the page returns.
        resetDownloading();
        if (videoView != null) {
            videoView.start();
        }
        // Once the user is formal, any dialog still showing under the tag "renew" is dismissed.
        if (UserPrefs.isFormal(getActivity())) {
            LoginSucceedDialog dialog = (LoginSucceedDialog) getFragmentManager().findFragmentByTag("renew");
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // The ijk native libraries are loaded at most once. The profiling started here is ended in
        // onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }


    @Override
    public void onStop() {
        super.onStop();
        cancelToast();
        IjkMediaPlayer.native_profileEnd();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVideo();
        // downloading stays true after a cancel until onResume runs. An exit during a download, or
        // after a pause, is reported as "drop" with the type and the elapsed time.
        if (downloading) {
            Analytics.getInstance().logDownload(getActivity(), String.valueOf(lesson.lessonId), downloadType, System.currentTimeMillis() - startTime, "drop");
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof DrawingChildInOrderRelativeLayout) {
            switch (v.getId()) {
                case R.id.video_details_mode1:
                    // Focus moves the button's text style and shows its focus rectangle. INVISIBLE
                    // rather than GONE keeps the layout steady.
                    modeTextView.applyFocusStyle(hasFocus);
                    View focusView = v.findViewById(R.id.video_details_mode1_rect);
                    focusView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onHoldDataResult(int requestCode, Object data) {
        if (getActivity() == null) {
            return;
        }
        switch (requestCode) {
            case 273:
                if (!UserPrefs.isFormal(getActivity())) {
                    getActivity().finish();
                } else {
                    loadFromIntent(getActivity().getIntent());
                }
                break;
        }
    }
    @Override
    public void onUserStateChangeed(int oriStatus, int nowStatus) {


    }
    /**
     * Adapter for the horizontal list of step cards, with one card per lesson action. It reads the
     * fragment's current lesson on every call, so notifyDataSetChanged after a new lesson is
     * enough to refresh it. A click opens that action in ActionActivity with the lesson JSON and
     * the position.
     */
    private class StepsAdapter extends RecyclerView.Adapter implements View.OnFocusChangeListener, View.OnClickListener {

        private LayoutInflater inflater;
        /**
         * Consuming DPAD_DOWN keeps focus from leaving the step row downward.
         */
        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                }
                return false;
            }
        };
        private Drawable placeholder;

        StepsAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getItemCount() {
            if (lesson == null || lesson.actions == null) {
                return 0;
            }
            return lesson.actions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StepViewHolder stepHolder = (StepViewHolder) holder;
            if (lesson == null || lesson.actions == null) {
                return;
            }
            // The lesson can change between notifyDataSetChanged and binding, so an index past the
            // current action count binds nothing.
            if (lesson.actions.size() <= position) {
                return;
            }
            Course course = lesson.actions.get(position);
            if (course == null) {
                return;
            }
            stepHolder.titleView.setText(course.name);
            stepHolder.timeView.setText(TimeFormatter.formatStepDuration(course.duration));
            ImageView picView = stepHolder.picHolder.findViewById(R.id.item_pic);
            if (placeholder == null) {
                placeholder = getActivity().getResources().getDrawable(R.drawable.loading_failed);
            }
            if (getActivity() != null) {
                // The image loads through the application context, so Glide ties it to the app's
                // lifecycle rather than this fragment's.
                Glide.with(getActivity().getApplicationContext())
                        .load(course.cover)
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .placeholder(R.drawable.imag_defualt_icn)
                        .error(R.drawable.imag_defualt_icn)
                        .fallback(R.drawable.imag_defualt_icn)
                        .fitCenter()
                        .transform(new RoundedCornersTransform(getActivity(), 4, 0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(picView);
            }
            // The position is stored on the focusable card and read back as an int in onClick.
            stepHolder.cardView.setTag(position);
            stepHolder.cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            OperationRecorder.getInstance().record("0r");
            // Opening a single action cancels a running full download and wipes its files.
            if (downloadStarted) {
                cancelDownload();
                FileUtils.clearFilesDir(getActivity());
            }

            int position = (int) v.getTag();

            Analytics.getInstance().logEvent("DETAIL_ACTION_CLICK");
            Analytics.getInstance().logEventWithParam("DETAIL_ACTION_CLICK_WITH_PARAM", String.valueOf(lesson.lessonId));
            Analytics.getInstance().logEventWithParam("details", "click_single_action");
            ActionActivity.startThis(getActivity(), lesson.json, position, "video_detail");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The picture view is built in code. It is wrapped in a shadow container when
            // ShadowOverlayUtil returns one, and is used directly otherwise. Whichever view ends
            // up focusable becomes the cardView that later takes the position tag and the click
            // listener. Only the shadow branch blocks the down key.
            View root = inflater.inflate(R.layout.item_movie, parent, false);
            FrameLayout picHolder = root.findViewById(R.id.item_pic_holder);
            ImageView pic = new ImageView(getActivity());
            View card = pic;
            pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pic.setId(R.id.item_pic);
            pic.setScaleType(ImageView.ScaleType.FIT_XY);
            ShadowOverlayHelper.Options options = ShadowOverlayHelper.Options.DEFAULT;
            options.roundedCornerRadius(3);
            ShadowOverlayContainer shadow = ShadowOverlayUtil.createShadowOverlayWithOptions(getActivity(), options);
            if (shadow != null) {
                shadow.wrap(card);
                shadow.setFocusable(true);
                shadow.setFocusableInTouchMode(true);
                shadow.setBackgroundResource(R.color.login_view_bg);
                picHolder.addView(shadow);
                shadow.setOnFocusChangeListener(this);
                shadow.setOnKeyListener(keyListener);
                card = shadow;
            } else {
                pic.setFocusable(true);
                pic.setFocusableInTouchMode(true);
                pic.setOnFocusChangeListener(this);
                picHolder.addView(card);
            }
            return new StepViewHolder(root, card);
        }


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof ShadowOverlayContainer) {
                View parent = (View) v.getParent();
                if (parent != null) {
                    ViewGroup parentWrapper = (ViewGroup) parent.getParent();
                    if (parentWrapper != null) {
                        TextView titleView = parentWrapper.findViewById(R.id.item_title);
                        if (hasFocus) {
                            titleView.setFocusable(true);
                            titleView.setClickable(true);
                            titleView.setSelected(true);
                            titleView.onWindowFocusChanged(true);
                        } else {
                            titleView.setFocusable(false);
                            titleView.setClickable(false);
                            titleView.setSelected(false);
                            titleView.onWindowFocusChanged(false);
                        }
                    }
                }
            }
            v.setBackgroundResource(hasFocus ? R.drawable.focus_rec_round : R.color.transparent);
            FocusScaleHelper.getScaleAnimator(v, 2).animateFocus(hasFocus, false);
        }
    }

    /**
     * cardView is the focusable card built in onCreateViewHolder, either the shadow container or
     * the plain image, not the item root.
     */
    private static class StepViewHolder extends RecyclerView.ViewHolder {
        FrameLayout picHolder;
        public TextView titleView;
        public TextView timeView;
        View cardView;

        StepViewHolder(View itemView, View cardView) {
            super(itemView);
            this.picHolder = itemView.findViewById(R.id.item_pic_holder);
            this.titleView = itemView.findViewById(R.id.item_title);
            this.timeView = itemView.findViewById(R.id.item_time);
            this.cardView = cardView;
        }
    }
}
