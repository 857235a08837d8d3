package app.util2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilTest {

    @Test
    public void aValueReadAsAnotherTypeIsRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.putPreference(context, "k", "text");
        // Reading the stored text as an int gives the default 5 and removes the unreadable value.
        assertEquals(5, PrefsUtil.getPreference(context, "k", 5));
        // The unreadable value is gone, so the key now takes a value of the new type.
        assertEquals(5, PrefsUtil.getPreference(context, "k", 5));
        // The key no longer returns the old text, even when read as a string.
        assertEquals("none", PrefsUtil.getPreference(context, "k", "none"));
    }
}
