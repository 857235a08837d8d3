/*
 * Shows a full-screen back-navigation prompt with two buttons. The button labels, actions and
 * background image come from a JSON string stored in preferences under BACK_DIALOG_EVENT.
 * onCreateView parses that string into a DialogEvent, keeps a numeric action code for each button
 * and starts loading the background image. onClick later maps the pressed button's code to a
 * listener callback, the pay flow or nothing, then dismisses. The host must call setListener
 * before the user clicks, because clicks arrive at a dialog with no listener do nothing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.seldetec.up.utils.SafeDialogFragment;
import com.lovesport.lc.AutoTextView;
import com.tv.loveyoga.hz.R;

import analytics.Analytics;
import app.display.DimenUtils;
import app.user.UserPrefs;
import com.bumptech.glide.Glide;
import login.LoginLauncher;
import app.util2.PrefsUtil;
import app.util2.ScreenUtils;
import training.data.DialogEvent;

public class BackDialog extends SafeDialogFragment implements View.OnClickListener {

    /**
     * Parsed preference data. It stays null when the stored string is empty, which leaves both
     * buttons with their layout text and action code 0.
     */
    private DialogEvent info;

    public static BackDialog newInstance() {
        return new BackDialog();
    }

    private BackDialogListener listener;
    /**
     * Action codes parsed in onCreateView: 1 calls onBack, 2 calls onOk, 3 opens the pay or login
     * flow and 4 does nothing. Any other value falls to that button's default branch.
     */
    private int topAction;
    private int bottomAction;

    /**
     * Loads the image at blurUrl without the disk cache and sets it as the root view's background
     * once ready. The suppression covers the deprecated setBackgroundDrawable call.
     */
    @SuppressWarnings("deprecation")
    private void setBlurredBackground(Activity activity, String blurUrl, final View view) {
        // The screen size, scaled as the app's sizes are, is the requested image size.
        int width = DimenUtils.scaleInt(ScreenUtils.getScreenWidth(activity));
        int height = DimenUtils.scaleInt(ScreenUtils.getScreenHeight(activity));
        Glide.with(activity).load(blurUrl).priority(Priority.HIGH).override(width, height)
                .placeholder(R.drawable.dialog_layout_bg).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                view.setBackgroundDrawable(resource);
            }
        });
    }

    /**
     * Sends a logged-in user to the pay page tagged with the "back_dialog" source. Otherwise it
     * starts login for a result instead.
     */
    private void openPayPage() {
        if (UserPrefs.isLoggedIn(getActivity())) {
            LoginLauncher.openPayPage(getActivity(), 0L, "back_dialog", 0);
        } else {
            //去登录
            LoginLauncher.loginForResult(getActivity(), 776);
        }
    }

    public void setListener(BackDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click returns here before the dismiss at the end, so the
        // dialog stays open.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_dialog_ok:
                //设置点击上方按钮的事件
                Analytics.getInstance().logEvent("TOP_BUTTON");
                switch (topAction) {
                    case 1:
                        listener.onBack();
                        break;
                    case 2:
                        listener.onOk();
                        break;
                    case 3:
                        openPayPage();
                        break;
                    case 4:
                        break;
                    // The default also covers code 0, which applies when no preference data
                    // exists. In that case the top button acts as confirm.
                    default:
                        listener.onOk();
                }
                break;
            case R.id.back_dialog_back:
                //设置点击下方按钮的事件
                Analytics.getInstance().logEvent("BOTTOM_BUTTON");
                switch (bottomAction) {
                    case 1:
                        listener.onBack();
                        break;
                    case 2:
                        listener.onOk();
                        break;
                    case 3:
                        openPayPage();
                        break;
                    case 4:
                        break;
                    // The bottom button defaults to onBack, the opposite of the top button's
                    // default to onOk.
                    default:
                        listener.onBack();
                }
                break;
        }
        // Every handled click closes the dialog, including code 4 and the pay flow. The state-loss
        // variant lets dismissal proceed even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen no-title theme lets the inflated layout and its image background cover
        // the whole screen.
        setStyle(STYLE_NO_TITLE,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_back_app, container, false);
        AutoTextView topView = view.findViewById(R.id.back_dialog_ok);
        AutoTextView bottomView = view.findViewById(R.id.back_dialog_back);
        topView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        //数据统计打点
        Analytics.getInstance().logEvent("NEW_BACK_DIALOG");
        // Reads the stored JSON string with an empty default, so a missing preference skips
        // parsing entirely.
        String jsonStr = (String) PrefsUtil.getPreference(getActivity(), 
        		"BACK_DIALOG_EVENT", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            info = new DialogEvent(jsonStr);
        }
        // The left fields of the event drive the top button and the right fields drive the bottom
        // one. Both click values must be decimal integer strings for parseInt.
        if (info != null) {
            //按钮动作：3为付费页
            topAction = Integer.parseInt(info.getLeftClick());
            bottomAction = Integer.parseInt(info.getRightClick());
            //设置button文字
            topView.setText(info.getLeftButton());
            bottomView.setText(info.getRightButton());
            //设置背景
            setBlurredBackground(getActivity(), info.getBgImage(), view);
        }
        return view;
    }

    /**
     * Callbacks the host implements. Which one runs depends on the configured action codes, not on
     * which button was pressed; for example, top code 1 calls onBack.
     */
    public interface BackDialogListener {
        void onOk();

        void onBack();
    }
}
