package privacy;

import com.tv.loveyoga.hz.R;

/**
 * The user agreement, shown after the privacy policy was declined; it works as PrivacyDialog does.
 */
public class UserAgreementDialog extends PrivacyDialog {

    public static UserAgreementDialog newInstance() {
        UserAgreementDialog dialog = new UserAgreementDialog();
        // PrivacyDialog.newInstance builds a PrivacyDialog, so this one sets non-cancelable again
        // itself.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected int getTitleId() {
        return R.string.agreement_title;
    }

    @Override
    protected int getMessageId() {
        return R.string.agreement_message;
    }
}
