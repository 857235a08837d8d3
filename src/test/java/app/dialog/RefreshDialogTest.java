/*
 * Robolectric test of RefreshDialog's two buttons. The test class is the RefreshListener and logs
 * each callback's name. The test shows the dialog, clicks once before and twice after setting the
 * listener, and compares the log.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.tv.loveyoga.hz.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshDialogTest implements RefreshDialog.RefreshListener {
    private final List<String> calls = new ArrayList<>();

    @Override
    public void onUserInfoRefresh() {
        calls.add("user info");
    }

    @Override
    public void onLessonProgressRefresh() {
        calls.add("lesson progress");
    }

    @Test
    public void eachButtonTellsItsRefresh() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshDialog dialog = RefreshDialog.newInstance();
        dialog.show(host.getFragmentManager(), "refresh");
        // Running the looper completes the show transaction, so the dialog's view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        // A press before there is a listener is dropped.
        view.findViewById(R.id.btn_refresh_user_info).performClick();

        dialog.setListener(this);
        view.findViewById(R.id.btn_refresh_user_info).performClick();
        view.findViewById(R.id.btn_refresh_lesson_progree).performClick();
        // Only the two clicks made after setListener appear, in click order, because the earlier
        // click left no entry.
        assertEquals("[user info, lesson progress]", calls.toString());

        dialog.dismiss();
    }
}
