/*
 * Builds a privacy prompt from a layout whose title and message come from two overridable resource
 * getters, so a subclass reuses the same buttons and flow with other texts. Both buttons share one
 * click handler that closes the dialog first and then tells the listener which button was pressed.
 */
package privacy;

import android.view.View;
import android.widget.TextView;

import com.tv.loveyoga.hz.R;

import dialog2.BaseDialogFragment;

/**
 * Asks the user to accept the privacy policy: agree calls onConfirm, decline onCancel. The back key
 * does not close it, so the user has to choose.
 */
public class PrivacyDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private Listener listener;

    public static PrivacyDialog newInstance() {
        PrivacyDialog dialog = new PrivacyDialog();
        // A subclass has to repeat this in its own factory, since a plain constructor leaves the
        // dialog cancelable.
        dialog.setCancelable(false);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected int getTitleId() {
        return R.string.privacy_title;
    }

    protected int getMessageId() {
        return R.string.privacy_message;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.privacy_title)).setText(getTitleId());
        ((TextView) view.findViewById(R.id.privacy_message)).setText(getMessageId());
        View confirm = view.findViewById(R.id.privacy_confirm);
        confirm.setOnClickListener(this);
        // Focus starts on the agree button, so a D-pad center press accepts.
        confirm.requestFocus();
        view.findViewById(R.id.privacy_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first, so the dialog closes even with no listener set; the state-loss
        // variant does not throw after the host's state was saved.
        dismissAllowingStateLoss();
        if (listener == null) {
            return;
        }
        // Any other view counts as declining; here that is only the cancel button.
        if (v.getId() == R.id.privacy_confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
