/*
 * Robolectric tests of BindPhoneDialog's texts and buttons. setUp waits until the online config is
 * stored in preferences, and show puts a new dialog into a fresh activity. The tests then read its
 * title and content and click one button. One test sets OnlineConfigManager's config field to null
 * by reflection to see the dialog's fallback texts.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seldetec.up.page.VipBindPhoneActivity;
import com.tv.loveyoga.hz.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.OnlineConfigManager;
import app.util2.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneDialogTest {
    private Activity host;
    private BindPhoneDialog dialog;

    @Before
    public void setUp() throws InterruptedException {
        // The online config that the start fetches.
        for (int i = 0; i < 1000 && PrefsUtil.getPreference(RuntimeEnvironment.getApplication(), "KEY_ONLINE_CONFIG", "").equals(""); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View show() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new BindPhoneDialog();
        dialog.show(host.getFragmentManager(), "bind");
        // Running the looper completes the show transaction, so getView returns the created view.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theConfigsTextsShowAndBindOpensBinding() {
        View view = show();
        assertEquals("Bind your phone", text(view, R.id.title));
        assertEquals("Bind a phone number to keep your membership safe.", text(view, R.id.content));

        // The right button must start VipBindPhoneActivity and dismiss the dialog.
        view.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VipBindPhoneActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(dialog.getDialog());
    }

    @Test
    public void withoutAConfigItKeepsItsTitleAndLaterOnlyCloses() throws Exception {
        // As on a first start before the config arrives.
        Field config = OnlineConfigManager.class.getDeclaredField("config");
        // Reflection reaches the singleton's private config field and sets it to null before the
        // dialog is built.
        config.setAccessible(true);
        config.set(OnlineConfigManager.getInstance(), null);
        View view = show();
        // Without a config the title falls back to a fixed string and the content stays empty.
        assertEquals("Bind a phone number", text(view, R.id.title));
        assertEquals("", text(view, R.id.content));

        // The left button must start nothing and only dismiss the dialog.
        view.findViewById(R.id.left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(dialog.getDialog());
    }
}
