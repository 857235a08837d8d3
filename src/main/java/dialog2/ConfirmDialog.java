/*
 * Shows a confirm/cancel dialog whose texts come from the argument Bundle built by newInstance. An
 * icon, button backgrounds, a dark theme and a hidden cancel button are read from fields in
 * onCreateView, so setters must be called before the view is created. Button clicks go to
 * ConfirmListener and then dismiss the dialog. Back-key presses are consumed, while any other
 * cancel of the dialog goes to CancelListener. On start the window is sized to the display's real
 * size.
 */
package dialog2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tv.loveyoga.hz.R;

import com.bumptech.glide.Glide;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    /**
     * STYLE_CACHE_CLEAN and STYLE_LOG_OUT are icon drawables meant for setStyle; the others name
     * layout styles and drawables.
     */
    public static final int TITLE_STYLE = R.style.ConfirmDialogTitle;
    public static final int MESSAGE_STYLE = R.style.ConfirmDialogMessage;
    public static final int YES_BTN_STYLE = R.drawable.dialog_button;
    public static final int CANCEL_BTN_STYLE = R.drawable.dialog_button;
    public static final int ICON_STYLE = R.drawable.update_icn;
    public static final int BUTTON_STYLE = R.drawable.dialog_button;
    public static final int STYLE_CACHE_CLEAN = R.drawable.delete_highlight_icn;
    public static final int STYLE_LOG_OUT = R.drawable.logout_icn;

    /**
     * Receives the two button clicks; the dialog is dismissed right after either callback.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
    
    /**
     * Notified from onCancel when the dialog is cancelled rather than dismissed by a button.
     */
    public interface CancelListener {
        void onCancel(DialogInterface dialog);
    }

    private ConfirmListener listener;
    private CancelListener cancelListener;
    /**
     * 0 means no icon is set in code, so the icon view keeps whatever the layout gives it.
     */
    private int iconResId;
    /**
     * 0 for either background keeps the layout's own button background.
     */
    private int yesBgResId;
    private int cancelBgResId;
    /**
     * Read only in onCreateView; true switches to the dark background image and the dark title
     * colour.
     */
    private boolean useDarkTheme;
    private boolean hideCancel;
    
    public ConfirmDialog() {

    }

    /**
     * The Bundle keys must match the ones read in onCreateView, or that text stays empty.
     */
    public static ConfirmDialog newInstance(@NonNull String title, @NonNull String message,
            @NonNull String yesBtnText, @NonNull String cancelText) {
    	ConfirmDialog dialog = new ConfirmDialog();
        final Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MESSAGE", message);
        args.putString("YES_BTN_TEXT", yesBtnText);
        args.putString("CANCEL_BTN_TEXT", cancelText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setButtonBackgrounds(int yesResId, int cancelResId) {
        yesBgResId = yesResId;
        cancelBgResId = cancelResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * A style (STYLE_CACHE_CLEAN, STYLE_LOG_OUT) is the icon that tells what is being confirmed.
     */
    public void setStyle(int style) {
        // A one-argument overload, separate from DialogFragment's two-argument setStyle; it only
        // changes the icon.
        setIconResId(style);
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The buttons dismiss rather than cancel, so this runs only for other cancels of the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The cancel button reports to ConfirmListener.onCancel, not to CancelListener.
        if (id == R.id.dialog_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            // dismissAllowingStateLoss does not throw when the host state has already been saved.
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_ok) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Consuming back-key down events means they never reach the dialog's own key handling, so
        // back does not close it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_dialog, container, false);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView msg = view.findViewById(R.id.dialog_msg);
        TextView confirm = view.findViewById(R.id.dialog_ok);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        Bundle bundle = getArguments();
        // Without arguments no text is set and no click listeners are attached, so neither button
        // reacts.
        if (bundle != null) {
            title.setText(bundle.getString("TITLE"));
            msg.setText(bundle.getString("MESSAGE"));
            confirm.setText(bundle.getString("YES_BTN_TEXT"));
            cancel.setText(bundle.getString("CANCEL_BTN_TEXT"));
            confirm.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }
        if (hideCancel) {
            cancel.setVisibility(View.GONE);
        }
        // Only a positive resource id replaces the icon, matching the default of 0.
        if (iconResId > 0) {
            ImageView imgIcon = view.findViewById(R.id.dialog_icon);
            imgIcon.setImageResource(iconResId);
        }
        ImageView background = view.findViewById(R.id.dialog_bg);
        if (useDarkTheme) {
            // Glide.with(getActivity()) ties the background load to the host activity's lifecycle.
            Glide.with(getActivity()).load(R.drawable.update_dialog_dark_bg).into(background);
            title.setTextColor(getResources().getColor(R.color.dark_title));
        } else {
            Glide.with(getActivity()).load(R.drawable.update_dialog_bg).into(background);
        }
        if (yesBgResId > 0) {
            confirm.setBackgroundResource(yesBgResId);
        }
        if (cancelBgResId > 0) {
            cancel.setBackgroundResource(cancelBgResId);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置宽高为屏幕尺寸，如果不设置，宽度将自适应内容
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes the system bars, so the window covers the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        }
        getDialog().getWindow().setLayout(point.x, point.y);
    }
}
