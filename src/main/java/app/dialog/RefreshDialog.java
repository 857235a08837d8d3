/*
 * Shows a title-less, full-screen dialog with two buttons and forwards each tap to a
 * caller-supplied RefreshListener, one listener method per button. onCreateDialog removes the
 * title and clears the window background. onCreateView inflates the layout, routes both buttons to
 * onClick and loads the background image with Glide. onStart then stretches the window to the
 * display's real size. Call setListener before the user taps, because taps are ignored until a
 * listener is set.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldetec.up.utils.SafeDialogFragment;
import com.tv.loveyoga.hz.R;

import com.bumptech.glide.Glide;

public class RefreshDialog extends SafeDialogFragment implements View.OnClickListener {
    /**
     * Null until setListener is called; onClick checks it on every tap.
     */
    private RefreshListener listener;
    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public static RefreshDialog newInstance(){
        return new RefreshDialog();
    }

    @Override
    public void onClick(View view) {
       if (listener == null){
            return;
        }
        // Views other than the two buttons match no case and do nothing.
        switch (view.getId()){
            case R.id.btn_refresh_user_info:
                listener.onUserInfoRefresh();
                break;
            case R.id.btn_refresh_lesson_progree:
                listener.onLessonProgressRefresh();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The title is removed before any content is set, which Android requires for window
        // features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background lets the inflated layout's own artwork fill the window without
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_refresh_customize_lessons,container,false);
        view.findViewById(R.id.btn_refresh_user_info).setOnClickListener(this);
        view.findViewById(R.id.btn_refresh_lesson_progree).setOnClickListener(this);
        ImageView dialogRefreshCustomizeBg = view.findViewById(R.id.dialog_refresh_customize_title_bg);
        Glide.with(getActivity())
                .load(R.drawable.dialog_refresh_customize_bg)
                .into(dialogRefreshCustomizeBg);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point realSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(realSize);
        }
        // Sizing happens in onStart because the dialog's window exists by then. On a 1920x1080
        // display the window becomes 1920 by 1080, including the system bar areas that getRealSize
        // counts.
        getDialog().getWindow().setLayout(realSize.x, realSize.y);

    }

    public interface RefreshListener{
        void onUserInfoRefresh();
        void onLessonProgressRefresh();
    }
}
