/*
 * Shows a PictureBgDialog built from a DialogButtonConfig whose pictures come from the test host
 * named by the api.host property. It then waits for those pictures to load and clicks each button
 * in turn. The listeners handed to showDialog append their button's name to clicks, so the test
 * can check which listeners ran and in what order.
 */
package dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.tv.loveyoga.hz.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog3.DialogButtonConfig;

@RunWith(RobolectricTestRunner.class)
public class PictureBgDialogTest {
    private final List<String> clicks = new ArrayList<>();

    /** The dialog of a button config, its listeners noting their button. */
    private PictureBgDialog show(Activity host) throws Exception {
        // The short "M/" prefix is swapped for the host's media address before the JSON is parsed.
        // Its keys are read back as the config's img, okNormal, okFocused, cancelNormal and
        // cancelFocused.
        DialogButtonConfig config = new DialogButtonConfig(new JSONObject(("{img:'M/tips_dialog.png',"
                + "ok_normal:'M/picture_button.png',ok_focused:'M/picture_button_focused.png',"
                + "cancel_normal:'M/picture_button.png',cancel_focused:'M/picture_button_focused.png'}")
                .replace("M/", System.getProperty("api.host") + "media/")));
        PictureBgDialog dialog = PictureBgDialog.newInstance(config.img, config.okNormal, config.okFocused,
                config.cancelNormal, config.cancelFocused);
        dialog.showDialog(host.getFragmentManager(), v -> clicks.add("ok"), v -> clicks.add("cancel"));
        // Running the queued fragment transaction gives the dialog its view before the test looks
        // up the buttons.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void theConfigsPicturesShowAndEachButtonTellsThenCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PictureBgDialog dialog = show(host);
        View view = dialog.getView();
        View ok = view.findViewById(R.id.picture_dialog_ok);
        View cancel = view.findViewById(R.id.picture_dialog_cancel);
        View background = view.findViewById(R.id.picture_dialog_bg);
        boolean shown = false;
        // Pictures load off the main thread, so each round sleeps real time and then idles the
        // looper. This repeats up to 1000 rounds of 10 ms, about ten seconds, until the background
        // holds a GlideDrawable and both buttons hold StateListDrawables.
        for (int i = 0; i < 1000 && !shown; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            shown = background.getBackground() instanceof GlideDrawable
                    && ok.getBackground() instanceof StateListDrawable && cancel.getBackground() instanceof StateListDrawable;
        }
        assertTrue(shown);

        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the ok click has run on the looper, the dialog is gone and getDialog gives null.
        assertNull(dialog.getDialog());
        // A second dialog is shown to test cancel. The list then shows each listener ran once, in
        // click order.
        show(host).getView().findViewById(R.id.picture_dialog_cancel).performClick();
        assertEquals("[ok, cancel]", clicks.toString());

        // A dialog that cannot be shown fails quietly.
        PictureBgDialog.newInstance(null, null, null, null, null).showDialog(null, null, null);
    }
}
