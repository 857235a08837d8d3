/*
 * Builds a simple alert with a centered, enlarged message and one positive button. The three
 * setters store values that onCreateDialog reads, so they must be called before the dialog is
 * created. The button listener is passed straight to the AlertDialog builder.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.seldetec.up.utils.SafeDialogFragment;

public class MessageDialog extends SafeDialogFragment {
	private String message;
	private String buttonText;
	private DialogInterface.OnClickListener buttonListener;

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setButtonListener(DialogInterface.OnClickListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setText(message);
		// Size 20 uses the TextView default unit, scaled pixels.
		textView.setTextSize(20);
		textView.setGravity(Gravity.CENTER);
		textView.setLineSpacing(0, 1.5f);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setView(textView)
				.setPositiveButton(buttonText, buttonListener);
		return builder.create();
	}
}
