/*
 * Checks that CacheDirProvider falls back to the internal cache directory when the external one is
 * mounted but fails its write test.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheDirProviderTest {

    @Test
    public void anExternalCacheThatCannotBeWrittenFallsBackToTheInternalOne() {
        Context context = RuntimeEnvironment.getApplication();
        // External storage is marked mounted, so the external cache is a candidate and only the
        // write test can rule it out.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A directory in the way of the write test's file makes the external cache fail it.
        assertTrue(new File(context.getExternalCacheDir(), "journal.tmp").mkdirs());
        CacheDirProvider provider = new CacheDirProvider(context);
        // refresh() chooses the directory; because the write fails, the choice must be the
        // internal getCacheDir().
        provider.refresh();
        assertEquals(context.getCacheDir(), provider.getCacheDirectory());
    }
}
