/*
 * Draws the on-screen overlay for a workout player: course title, mode, calories, a step seek bar,
 * a "next action" banner that fades away, and timed widgets. showWidget reads a widget's type
 * string and shows one of four displays: a large centre countdown, a donut ring counting seconds
 * up, a ring counting rhythm marks, or rolling tips. Two CountDownTimer fields hold the running
 * timers: countDownTimer for the centre number and countTimer for both ring modes, so starting
 * either ring mode cancels the other. pause and resume pass through to both timers and the tip
 * switcher, and reset cancels timers and the pending banner hide. release calls reset, then drops
 * the view references, and the callbacks' null checks then skip their work.
 */
package com.seldetec.up.page.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.exercise.Step;
import app.timeline.CenterCountDownWidget;
import app.timeline.CountDownTimeWidget;
import app.timeline.CountNumberWidget;
import app.timeline.TextWidget;
import app.timeline.Widget;

import com.seldetec.up.common.widget.DonutProgress;
import com.seldetec.up.common.widget.PlayerProgressBar;
import com.seldetec.up.utils.CountDownTimer;
import com.lovesport.lc.AutoRelativeLayout;
import com.seldetec.common.widget.AutoTextSwitcher;
import com.tv.loveyoga.hz.R;

import media.player.EndCourseAudio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerWidgetView extends AutoRelativeLayout {
    private TextView courseTitle;
    private ImageView modeImage;
    private TextView modeTitle;
    private TextView calorie;
    private View calorieLayout;
    private View nextActionTitleLayout;
    private TextView nextActionTitle;
    private PlayerProgressBar seekBar;
    private TextView centerText;
    private DonutProgress progress;
    private AutoTextSwitcher bottomText;
    private TextView progressText;
    private View titleLayout;
    private View progressShadow;

    private Animation fadeIn;
    private Animation fadeOut;

    /**
     * Drives only the centre number; countTimer below is shared by the seconds ring and the rhythm
     * ring, so a new ring run replaces whichever ring run was active.
     */
    private CountDownTimer countDownTimer;
    private CountDownTimer countTimer;
    private Handler handler;
    /**
     * Last whole second that played a tick in the seconds ring; it is 0 between runs, so the first
     * second of a new run always ticks.
     */
    private int lastSecond;
    /**
     * Rhythm marks passed in the current count-number run; segments holds the marks not yet
     * reached, as elapsed milliseconds, and is consumed from the front.
     */
    private int count;
    private List<Long> segments = new ArrayList<>();

    public PlayerWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches its children; the two fade animations are
     * loaded once here and reused by every banner show and hide.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_player_widget, this);
        setFocusable(false);
        handler = new Handler();
        courseTitle = findViewById(R.id.course_title);
        modeImage = findViewById(R.id.iv_mode_img);
        modeTitle = findViewById(R.id.tv_mode_title);
        calorie = findViewById(R.id.calorie);
        calorieLayout = findViewById(R.id.calorie_layout);

        nextActionTitleLayout = findViewById(R.id.next_action_title_layout);
        nextActionTitle = findViewById(R.id.next_action_title);
        seekBar = findViewById(R.id.seekbar);
        centerText = findViewById(R.id.tv_center);
        progress = findViewById(R.id.widget_progress);
        progressShadow = findViewById(R.id.widget_progress_shadow);

        bottomText = findViewById(R.id.tv_text_left_bottom);
        progressText = findViewById(R.id.widget_progress_textview);
        titleLayout = findViewById(R.id.widget_title_layout);

        fadeIn = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_alpha_in);
        fadeOut = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_alpha_out);
    }

    /**
     * Posted by setNextActionTitle to run five seconds later. The listener is set on the shared
     * fadeOut before each start, and the banner goes GONE only when the fade ends, so the fade
     * stays visible.
     */
    private Runnable hideNextAction = new Runnable() {
        @Override
        public void run() {
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (nextActionTitleLayout != null) {
                        nextActionTitleLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            nextActionTitleLayout.startAnimation(fadeOut);
        }
    };

    /**
     * Shows data.getCount() at once and plays the countdown sound once, then the timer rewrites
     * the number every 400 ms.
     */
    private void showCenterCountDown(CenterCountDownWidget data, EndCourseAudio audio) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        centerText.setVisibility(VISIBLE);
        centerText.setText(String.valueOf(data.getCount()));
        audio.playCountDown();
        countDownTimer = new CountDownTimer(data.getDuration(), 400, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (centerText == null) {
                    return;
                }
                // Rounds the remaining time up to whole seconds: 2300 ms left gives 2 + 1 = 3, and
                // 800 ms left gives 1.
                int seconds = (int) (millisUntilFinished / 1000) + 1;
                String value = String.valueOf(seconds);
                centerText.setText(value);
            }

            @Override
            public void onFinish() {
                // Only a natural finish hides the number; after a cancel it stays visible until
                // reset hides it.
                finishCountDown();
            }

            @Override
            public void onCancel() {

            }

            private void finishCountDown() {
                if (centerText != null) {
                    centerText.setVisibility(GONE);
                }
            }
        };
        countDownTimer.start();

    }

    /**
     * title must not be null, because it is trimmed before the empty check; a blank title hides
     * the title row.
     */
    private void showCountDown(CountDownTimeWidget data, String title, EndCourseAudio audio) {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        if (!TextUtils.isEmpty(title.trim())) {
            titleLayout.setVisibility(View.VISIBLE);
            progressText.setText(title.trim());
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        bottomText.setVisibility(GONE);
        progress.setHasBottomText(false);
        progress.setVisibility(VISIBLE);
        progressShadow.setVisibility(View.VISIBLE);
        // The ring's max is the duration in milliseconds, so progress is also set in milliseconds.
        progress.setMax((int) data.getDuration());
        progress.setProgress(0);
        progress.setText("0");
        countTimer = new CountDownTimer(data.getDuration(), 50, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (progress == null) {
                    return;
                }
                // Counts up instead of down: with a 5000 ms duration and 3200 ms left, 1800 ms
                // have passed, so the ring shows 1 + 1 = 2.
                int seconds = (int) ((data.getDuration() - millisUntilFinished) / 1000) + 1;
                String value = String.valueOf(seconds);
                progress.setText(value);

                // Adds one 50 ms tick so the ring runs a step ahead of elapsed time: with 4950 of
                // 5000 ms left it is set to 100.
                float progressValue = data.getDuration() - millisUntilFinished + 50;
                progress.setProgress(progressValue);
                // Plays a tick only when the shown second changes, so about twenty 50 ms ticks
                // give one sound.
                if (seconds != lastSecond) {
                    audio.playTick();
                    lastSecond = seconds;
                }
            }

            @Override
            public void onFinish() {
                finishProgress();
            }

            @Override
            public void onCancel() {

            }

            // Fills the ring to its max before hiding it, and clears lastSecond for the next run.
            private void finishProgress() {
                if (progress != null) {
                    progress.setText(String.valueOf(progress.getMax()));
                    progress.setProgress(progress.getMax());
                    progress.setVisibility(GONE);
                    progressShadow.setVisibility(GONE);
                }

                if (titleLayout != null) {
                    titleLayout.setVisibility(GONE);
                }
                lastSecond = 0;
            }
        };
        countTimer.start();

    }

    private void showCountNumber(CountNumberWidget data, String title, EndCourseAudio audio) {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        // Marks and count left from a run that was cancelled before finishing are dropped.
        segments.clear();
        count = 0;
        // getCountRhythm must not be null. Its values are elapsed-time marks, checked only at the
        // front of the list.
        segments.addAll(Arrays.asList(data.getCountRhythm()));
        if (!TextUtils.isEmpty(title.trim())) {
            titleLayout.setVisibility(View.VISIBLE);
            progressText.setText(title.trim());
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        bottomText.setVisibility(GONE);
        progress.setHasBottomText(true);
        progressShadow.setVisibility(View.VISIBLE);
        progress.setVisibility(VISIBLE);
        // The ring's max is the number of marks, as is the "/n" label.
        progress.setMax(segments.size());
        progress.setProgress(count);
        // Uses the array length, which equals segments.size() at this point, so the label matches
        // the ring's max.
        String innerBottomText = "/" + String.valueOf(data.getCountRhythm().length);
        progress.setText(String.valueOf(count));
        progress.setInnerBottomText(innerBottomText);
        countTimer = new CountDownTimer(data.getDuration(), 400, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                // advance the count once the elapsed time passes the next rhythm mark
                if (segments.size() >= 1 && (data.getDuration() - millisUntilFinished) > segments.get(0)) {
                    // A mark counts only once elapsed time is strictly past it, and at most one
                    // mark is taken per 400 ms tick. With marks [1000, 2500] and 4000 ms, the tick
                    // at 2800 ms left (1200 elapsed) raises count to 1.
                    audio.playTick();
                    segments.remove(0);
                    count++;
                    progress.setText(String.valueOf(count));
                    progress.setInnerBottomText(innerBottomText);
                    progress.setProgress(count);
                }

            }

            @Override
            public void onFinish() {
                finishCountNumber();
            }

            @Override
            public void onCancel() {

            }

            // Shows the ring full at the finish even when fewer marks were passed, then clears the
            // marks and count.
            private void finishCountNumber() {
                if (progress != null) {
                    progress.setText(String.valueOf(progress.getMax()));
                    progress.setInnerBottomText(innerBottomText);
                    progress.setProgress(progress.getMax());
                    progress.setVisibility(GONE);
                    progressShadow.setVisibility(GONE);
                }

                if (titleLayout != null) {
                    titleLayout.setVisibility(GONE);
                }
                segments.clear();
                count = 0;
            }
        };
        countTimer.start();
    }

    /**
     * Hides the countdown ring and title and shows the rolling tips.
     */
    private void showText(TextWidget data) {
        titleLayout.setVisibility(GONE);
        progress.setVisibility(GONE);
        progressShadow.setVisibility(GONE);
        bottomText.setVisibility(VISIBLE);
        // The switcher keeps cycling these tips until pause or reset stops it; resume starts it
        // again.
        bottomText.setTexts(data.getTips());
        bottomText.start();
    }


    /**
     * reset runs first, while the views are still referenced, so timers and the pending banner
     * hide are cancelled before the fields are cleared.
     */
    public void release() {
        reset();
        courseTitle = null;
        modeImage = null;
        modeTitle = null;
        calorie = null;
        calorieLayout = null;
        nextActionTitleLayout = null;
        nextActionTitle = null;
        seekBar = null;
        centerText = null;
        progress = null;
        bottomText = null;
        progressText = null;
        titleLayout = null;
    }

    /**
     * Each timer is paused in place, not cancelled, so resume continues the same run.
     */
    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        if (countTimer != null) {
            countTimer.pause();
        }
        if (bottomText != null) {
            bottomText.stop();
        }
    }

    public void resume() {
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
        if (countTimer != null) {
            countTimer.resume();
        }
        if (bottomText != null) {
            bottomText.start();
        }
    }

    /**
     * A count of zero or less hides the calorie row instead of showing 0.
     */
    public void setCalorie(int calorieNum) {
        if (calorieNum > 0) {
            if (calorieLayout != null && calorie != null) {
                calorieLayout.setVisibility(VISIBLE);
                calorie.setText(String.valueOf(calorieNum));
            }
        } else {
            if (calorieLayout != null) {
                calorieLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Only the value 1 selects the lrn icon and text; every other value selects the trn pair.
     */
    public void setCourseMode(int courseMode) {
        if (courseMode == 1) {
            modeImage.setImageResource(R.drawable.ic_lrn_mode);
            modeTitle.setText(R.string.lrn_mode);
        } else {
            modeImage.setImageResource(R.drawable.ic_trn_mode);
            modeTitle.setText(R.string.trn_mode);
        }
    }

    public void setCourseTitle(String title) {
        if (courseTitle != null) {
            courseTitle.setText(title);
        }
    }

    /**
     * The step list and progress go straight to the seek bar; after release both calls do nothing.
     */
    public void setItemData(List<Step> list) {
        if (seekBar != null) {
            seekBar.setData(list);
        }
    }

    public void setSeekBarProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * A null or empty title is ignored, and any banner already shown stays until its own hide
     * runs.
     */
    public void setNextActionTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        nextActionTitleLayout.setVisibility(VISIBLE);
        nextActionTitleLayout.startAnimation(fadeIn);
        if (nextActionTitle != null) {
            nextActionTitle.setText(title);
        }
        // A hide still pending for an earlier banner is replaced, so each banner gets five seconds.
        handler.removeCallbacks(hideNextAction);
        handler.postDelayed(hideNextAction, 5000);
    }

    /**
     * A null widget is ignored. Each cast relies on the type string matching the widget's class,
     * and unknown types show nothing. actionTitle is used only as the ring title in the two ring
     * modes.
     */
    public void showWidget(Widget widget, String actionTitle, EndCourseAudio audio) {
        if (widget == null) {
            return;
        }
        // finish() is called on every non-null widget before dispatch, including widgets of
        // unknown type.
        widget.finish();
        switch (widget.getType()) {
            case "count_down_time_center":
                showCenterCountDown((CenterCountDownWidget) widget, audio);
                break;
            case "count_down_time":
                showCountDown((CountDownTimeWidget) widget, actionTitle, audio);
                break;
            case "count_number":
                showCountNumber((CountNumberWidget) widget, actionTitle, audio);
                break;
            case "text":
                showText((TextWidget) widget);
                break;
            default:
                break;
        }
    }

    /**
     * Overlays are set INVISIBLE rather than GONE, so they keep their layout space. count, the
     * marks and lastSecond are cleared so the next run starts from zero.
     */
    public void reset() {
        handler.removeCallbacks(hideNextAction);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        if (nextActionTitleLayout != null) {
            nextActionTitleLayout.clearAnimation();
            nextActionTitleLayout.setVisibility(View.GONE);
        }
        bottomText.stop();
        bottomText.setVisibility(INVISIBLE);
        progress.setProgress(0);
        progress.setVisibility(INVISIBLE);
        progressShadow.setVisibility(View.INVISIBLE);
        titleLayout.setVisibility(INVISIBLE);
        centerText.setVisibility(INVISIBLE);
        count = 0;
        if (segments != null) {
            segments.clear();
        }
        lastSecond = 0;
    }
}
