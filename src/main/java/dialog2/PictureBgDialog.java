/*
 * Shows a dialog whose background and two button images are given as strings in the argument
 * Bundle and bound through ImageBinder, each button with a normal and a focused image. showDialog
 * stores the two click listeners and then shows the fragment. A click calls the listener that
 * matches the button id and then dismisses the dialog for either button.
 */
package dialog2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.ImageBinder;

import com.tv.loveyoga.hz.R;

import com.bumptech.glide.Glide;

public class PictureBgDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Kept only in fields, not in the Bundle, so a fragment the system recreates through the empty
     * constructor has none.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public PictureBgDialog() {

    }

    /**
     * Each key pairs with a read in onCreateView; a missing string reaches ImageBinder as null.
     */
    public static PictureBgDialog newInstance(String bgPic, String okNormal, String okFocus, String cancelNormal, String cancelFocus) {
    	PictureBgDialog dialog = new PictureBgDialog();
        final Bundle args = new Bundle();
        args.putString("bg_pic", bgPic);
        args.putString("btn_ok_normal", okNormal);
        args.putString("btn_ok_focus", okFocus);
        args.putString("btn_cancel_normal", cancelNormal);
        args.putString("btn_cancel_focus", cancelFocus);
        dialog.setArguments(args);
        return dialog;
    }

    public void showDialog(FragmentManager manager, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Any exception from show, such as one thrown after the host state was saved, is swallowed
        // and the caller is not told.
        try {
            this.okListener = okListener;
            this.cancelListener = cancelListener;
            // The fixed tag lets the dialog be found again in the FragmentManager.
            super.show(manager, "PictureBgDialog");
        } catch (Exception e) {
            // failures while showing are ignored
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.picture_dialog_ok == v.getId() && okListener != null) {
            okListener.onClick(v);
        }
        if (R.id.picture_dialog_cancel == v.getId() && cancelListener != null) {
            cancelListener.onClick(v);
        }
        // Dismissal happens on every click, even when no listener is set for that button.
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The title feature is requested before the fragment sets the dialog's content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picture_bg_dialog, container, false);
        View imgPic = view.findViewById(R.id.picture_dialog_bg);
        View btnOk = view.findViewById(R.id.picture_dialog_ok);
        View btnCancel = view.findViewById(R.id.picture_dialog_cancel);
        // Listeners are attached before the Bundle check, so the buttons still dismiss without
        // arguments.
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String bgPic = bundle.getString("bg_pic");
            String okNormal = bundle.getString("btn_ok_normal");
            String okFocus = bundle.getString("btn_ok_focus");
            String cancelNormal = bundle.getString("btn_cancel_normal");
            String cancelFocus = bundle.getString("btn_cancel_focus");
            // Glide.with(this) ties the background load to this fragment's lifecycle.
            ImageBinder.bindBackground(Glide.with(this), imgPic, bgPic);
            ImageBinder.bindStates(btnOk, okNormal, okFocus);
            ImageBinder.bindStates(btnCancel, cancelNormal, cancelFocus);
        }
        return view;
    }
}
