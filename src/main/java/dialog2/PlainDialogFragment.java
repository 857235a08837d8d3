package dialog2;

import android.app.DialogFragment;

/**
 * This adds nothing, so DialogFragment's default dialog and behaviour apply unchanged.
 */
public class PlainDialogFragment extends DialogFragment {

}
