/*
 * After login, shows a full-screen prompt inviting the user to choose or renew a plan, with the
 * wording picked from the OVER_TIME argument. show reads FROM_PAGE and logs a page-specific show
 * event before handing off to the platform. The first button opens the pay page and logs a
 * matching click event. The second button closes the dialog and finishes the details activity.
 * Focus on the first button brightens its label. The class extends the platform
 * android.app.DialogFragment directly.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;
import login.LoginLauncher;
import com.seldetec.common.page.UserStateFragment;
import com.seldetec.up.ActivityStack;
import com.seldetec.up.page.detail.DetailsActivity;
import com.seldetec.up.page.detail.VideoDetailsFragment;
import com.tv.loveyoga.hz.R;

public class LoginSucceedDialog extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener {

	private LoginDismissListener dismissListener;
	/**
	 * The FROM_PAGE argument, read when the dialog is shown.
	 */
	private String fromPage = "";
	/**
	 * The label inside the first button, recolored in onFocusChange.
	 */
	private TextView buttonText;

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(dismissListener!=null){
			dismissListener.onCancel(dialog);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn1:
			// Only a VideoDetailsFragment target gets saveHoldData before the pay page opens; a
			// missing or different target skips that step.
			Fragment targetFragment = getTargetFragment();
			if (targetFragment != null && targetFragment instanceof VideoDetailsFragment) {
				UserStateFragment fragment = (UserStateFragment) targetFragment;
				fragment.saveHoldData(273, null);
			}

			// This branch never dismisses the dialog.
			LoginLauncher.openPayPage(getActivity(), 0L, "details", 0);

			// A null or unrecognized fromPage logs nothing, and putting the constant first makes
			// equals tolerate null.
			if ("FROM_PAGE_DETAILS".equals(fromPage)) {
				Analytics.getInstance().logPageEvent("details", "click_dialog_to_remind_users_to_pay_click");
			} else if ("FROM_PAGE_LOGIN".equals(fromPage)) {
				Analytics.getInstance().logPageEvent("login", "click_dialog_to_remind_users_to_pay_click");
			}
			break;
		case R.id.dialog_btn2:
			// Dismisses first, then finishes DetailsActivity through the activity stack.
			dismissAllowingStateLoss();
			ActivityStack.getInstance().finishActivityByClass(DetailsActivity.class);
			break;
		}
		
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		Window window = dialog.getWindow();

		// request a window without the title
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		return dialog;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.layout_login_succeed, container, false);

        TextView tvTitle = v.findViewById(R.id.dialog_title);

        TextView tvMsg = v.findViewById(R.id.dialog_msg);

        View tvOk = v.findViewById(R.id.dialog_btn1);
		tvOk.setOnFocusChangeListener(this);

		buttonText =  v.findViewById(R.id.dialog_btn1_text);

        TextView tvCancel = v.findViewById(R.id.dialog_btn2);

		View bgView = v.findViewById(R.id.bg);

        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

		Bundle bundle = getArguments();

        if (bundle != null) {
        	long overTime = bundle.getLong("OVER_TIME");
        	// getString returns null if FROM_PAGE is absent. Both show and this line overwrite
        	// fromPage from the same argument.
        	fromPage = bundle.getString("FROM_PAGE");
        	
        	// OVER_TIME selects the text. A value of 0, which getLong also returns when the key is
        	// missing, shows the choose-plan wording. A value of -1 keeps the layout's text and
        	// background. Any other value, such as 5, shows the renew wording.
        	if (overTime == 0) {
        		tvTitle.setText(R.string.dialog_chose_plan_title);
        		tvMsg.setText(R.string.dialog_chose_plan_msg);
        		buttonText.setText(getResources().getString(R.string.chose_your_plan));
				bgView.setBackgroundResource(R.drawable.dialog_bg3);

			} else if (overTime != -1) {
				tvTitle.setText(R.string.renew_the_plan);
				tvMsg.setText(R.string.your_plan_will_be_end_soon);
				buttonText.setText(getResources().getString(R.string.renew));
				bgView.setBackgroundResource(R.drawable.dialog_bg3);
			}

        }
        
        return v;

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The label is white while focused and white50 otherwise; the null checks cover focus
		// events that arrive before the view is inflated.
		if (hasFocus) {
			if (buttonText != null)  {
				buttonText.setTextColor(getResources().getColor(R.color.white));
			}
		} else {
			if (buttonText != null)  {
				buttonText.setTextColor(getResources().getColor(R.color.white50));
			}
		}
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Logs the show event for the page named in the arguments.
		if (getArguments() != null) {
			fromPage = getArguments().getString("FROM_PAGE");
		}
		// Show events use the same page mapping as the first-button click events, with the click
		// suffix dropped.
		if ("FROM_PAGE_DETAILS".equals(fromPage)) {
			Analytics.getInstance().logPageEvent("details", "click_dialog_to_remind_users_to_pay");
		} else if ("FROM_PAGE_LOGIN".equals(fromPage)) {
			Analytics.getInstance().logPageEvent("login", "click_dialog_to_remind_users_to_pay");
		}

		return super.show(transaction, tag);
	}

	/**
	 * Host hook for platform cancellation by back key or outside touch; button presses don't call
	 * it.
	 */
	public static interface LoginDismissListener {
		void onCancel(DialogInterface dialog);
	}
}
