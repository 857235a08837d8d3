/*
 * Presents a non-cancelable, full-screen prompt asking the user to bind a phone number, with title
 * and content taken from the online configuration. Either button closes it, and only the right
 * button first routes to the bind-phone screen. onCreateDialog makes the window background
 * transparent, onCreateView fills in the text, and onStart stretches the window to the display's
 * real size.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldetec.up.utils.SafeDialogFragment;
import com.tv.loveyoga.hz.R;

import app.lesson.AppConfig;
import app.util2.OnlineConfigManager;
import app.router2.RouteNavigator;

public class BindPhoneDialog extends SafeDialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        // A null view skips routing but still reaches the dismiss below.
        if (v != null) {
            switch (v.getId()) {
                // The left button has no case here, so clicking it only dismisses the dialog.
                case R.id.right_btn:
                    RouteNavigator.openBindPhone(v.getContext(), "");
                    break;
            }
        }

        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Because the dialog is not cancelable, the back key and outside touches leave it open;
        // the two buttons are the only way out.
        setCancelable(false);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_bindphone_layout, container, false);
        setCancelable(false);

        v.findViewById(R.id.left_btn).setOnClickListener(this);
        v.findViewById(R.id.right_btn).setOnClickListener(this);

        AppConfig.BindPhoneConfig bindPhoneConfig = OnlineConfigManager.getInstance().getConfig().bindPhoneConfig;
        final TextView titleTV = v.findViewById(R.id.title);
        // The title keeps the layout's text unless the config supplies a non-empty one. The
        // content is set from the config unconditionally.
        if (!TextUtils.isEmpty(bindPhoneConfig.title)){
            titleTV.setText(bindPhoneConfig.title);
        }
        ((TextView)v.findViewById(R.id.content)).setText(bindPhoneConfig.content);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();
        WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        Point point = new Point();
        // If no window manager is returned, the point stays 0 by 0 and the window is laid out at
        // that size.
        if (wm != null) {
                wm.getDefaultDisplay().getRealSize(point);
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(point.x, point.y);
        }
    }
}
