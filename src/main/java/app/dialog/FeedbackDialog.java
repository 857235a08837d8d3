/*
 * Shows a full-screen feedback message with a single OK button. newInstance stores the message in
 * the arguments, and onCreateView displays it when non-empty and logs a page event. The OK click
 * is forwarded to a listener set through setOkListener. onCreateDialog makes the window background
 * transparent, and onStart sizes the window to the real display size.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;
import com.seldetec.up.utils.SafeDialogFragment;
import com.tv.loveyoga.hz.R;

public class FeedbackDialog extends SafeDialogFragment {
	private View.OnClickListener okListener;

	public static FeedbackDialog newInstance(String dialogMsg) {

		FeedbackDialog dialogFrag = new FeedbackDialog();

		Bundle args = new Bundle();

		args.putString("EXTRA_MSG", dialogMsg);

		dialogFrag.setArguments(args);

		return dialogFrag;

	}

	public void setOkListener(View.OnClickListener l) {
		this.okListener = l;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		Window window = dialog.getWindow();

		// request a window without the title
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_feedback_dialog, container, false);
		Bundle arguments = getArguments();
		if (arguments != null) {
			String msg = arguments.getString("EXTRA_MSG");
			// An empty or missing message keeps the layout's default text.
			if (!TextUtils.isEmpty(msg)) {
				TextView msgView = v.findViewById(R.id.feedback_msg);
				msgView.setText(msg);
			}
		}
		// The click only forwards to okListener. The dialog does not dismiss itself, so the
		// listener must close it if that is wanted.
		v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});
		// Logged on every call to onCreateView, so each newly created view logs the show event
		// again.
		Analytics.getInstance().logPageEvent("details","click_FeedbackDialog_SHOW");
		return v;

	}

	@Override
	public void onStart() {
		super.onStart();

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Activity.WINDOW_SERVICE);

		Point point = new Point();
		// Below API 17 the point stays 0 by 0, and the window is given that size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wm.getDefaultDisplay().getRealSize(point);
		}

		getDialog().getWindow().setLayout(point.x, point.y);
	}
}
