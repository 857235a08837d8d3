/*
 * Shows a promotional image dialog whose tap opens a destination chosen by a jump type string.
 * newInstance packs the background, jump type, duration and jump parameter into the argument
 * Bundle. initViews reads them back into fields, loads the image, logs a page event and, when the
 * duration is positive, shows a day countdown. onClick records an operation, branches on the jump
 * type, with some branches depending on login state, and then dismisses the dialog. onResume
 * records a separate operation each time the dialog returns to the foreground.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tv.loveyoga.hz.R;

import app.user.OperationRecorder;
import app.user.UserPrefs;
import analytics.Analytics;
import dialog2.BaseDialogFragment;
import app.util2.BackgroundLoader;
import login.LoginLauncher;
import training.data.DialogConfig;

public class TipsDialog extends BaseDialogFragment implements View.OnClickListener {
    public String imageUrl;

    private String jumpType;
    private DialogConfig.JumpParameter jumpParameter;
    private int duration;

    /**
     * These Bundle keys must match the ones initViews reads back.
     */
    public static TipsDialog newInstance(@NonNull String bg,@NonNull String jumpType,@NonNull DialogConfig.JumpParameter parameter,int duration) {
        TipsDialog fragment = new TipsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("dialog_bg", bg);
        bundle.putString("jump_type",jumpType);
        bundle.putInt("duration",duration);
        bundle.putParcelable("jump_parameter",parameter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tips;
    }

    @Override
    public void initViews(View root) {
        ImageView ivBackground = root.findViewById(R.id.dialog_bg);
        Bundle bundle = getArguments();
        // onClick relies on these fields, so it works only after initViews has run.
        imageUrl = bundle.getString("dialog_bg");
        jumpType = bundle.getString("jump_type");
        jumpParameter = bundle.getParcelable("jump_parameter");
        duration = bundle.getInt("duration");
        // The background image is the one click target wired here.
        ivBackground.setClickable(true);
        ivBackground.setFocusable(true);
        ivBackground.setFocusableInTouchMode(true);
        ivBackground.setOnClickListener(this);
        BackgroundLoader.load(getActivity(), imageUrl, ivBackground);
        Analytics.getInstance().logEvent("page_create","main_tips");
        // A duration of 3, for example, fills the countdown string with "3". Zero or a negative
        // value leaves the countdown's visibility as the layout sets it.
        if (duration > 0){
            root.findViewById(R.id.upgrade_pay_count_down_layout).setVisibility(View.VISIBLE);
            TextView count_down = root.findViewById(R.id.upgrade_pay_count_down);
            count_down.setText(getString(R.string.upgrade_pay_count_down_day,String.valueOf(duration)));
        }

    }

    @Override
    public void onClick(View v) {
        // Returning here skips the dismissal, so with no jump type a tap leaves the dialog open.
        if (TextUtils.isEmpty(jumpType)) {
            return;
        }
        OperationRecorder.getInstance().record("0l");
        // Any other value matches no case but still falls through to the dismissal below.
        switch (jumpType) {
            case "4":
                LoginLauncher.startPayChannelList(getActivity());
                break;
            case "2":
                // For a logged-out user, tapping a type "2" image only closes the dialog.
                if (UserPrefs.isLoggedIn(getActivity())){
                    LoginLauncher.startCourse(getActivity(), jumpParameter.lessonId,
                            jumpParameter.duration,jumpParameter.picUrl,jumpParameter.calorie);
                }
                break;
            case "5":
                LoginLauncher.showSubscribe(getActivity());
                break;
            case "3":
                if (UserPrefs.isLoggedIn(getActivity())){
                    Analytics.getInstance().logEvent("main_tips_page_click","login");
                    LoginLauncher.startLoggedIn(getActivity(),-1L,"tipsDialog",0);
                } else {
                    Analytics.getInstance().logEvent("main_tips_page_click","no_login");
                    LoginLauncher.startLogin(getActivity(),516);
                }
        }


        // Dismissing with state loss avoids a crash if the tap arrives after the activity has
        // saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        OperationRecorder.getInstance().record("0k");
    }
}
