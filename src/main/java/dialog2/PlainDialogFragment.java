/*
 * Download progress dialog: setProgress stores the value and, once onCreateView has found the
 * views, pushes it to the ProgressBar and a formatted message.
 */
package dialog2;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tv.loveyoga.hz.R;

/**
 * DialogFragment's default dialog, untitled, showing a download's progress in percent.
 */
public class PlainDialogFragment extends DialogFragment {

    private int progress;
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download, container, false);
        progressBar = view.findViewById(R.id.progress);
        progressText = view.findViewById(R.id.dialog_msg);
        // Replays a progress value stored before the views existed.
        setProgress(progress);
        return view;
    }

    /**
     * Progress from 0 to 100; one set before the views exist is shown when they do.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // Both views are assigned together in onCreateView, so checking the bar alone covers the
        // text view too.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // The integer is passed as the argument of R.string.update_progress.
            progressText.setText(progressText.getResources().getString(R.string.update_progress, progress));
        }
    }
}
