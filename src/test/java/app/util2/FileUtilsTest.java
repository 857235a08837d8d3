/*
 * Checks how FileUtils.getHashedFile builds a file name in the files directory from the MD5 of a
 * URL plus the URL path's extension.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void aHashedFileTakesItsExtensionFromThePathOnly() {
        Context context = RuntimeEnvironment.getApplication();
        String clip = "https://cdn.example/media/clip.mp4?v=1.2";
        // The query "?v=1.2" must not count, so the extension is ".mp4" from the path rather than
        // ".2".
        assertEquals(new File(context.getFilesDir(), FileUtils.md5(clip) + ".mp4"), FileUtils.getHashedFile(context, clip));
        String stream = "https://cdn.example/media/stream";
        // A path with no extension gives the bare hash as the file name.
        assertEquals(new File(context.getFilesDir(), FileUtils.md5(stream)), FileUtils.getHashedFile(context, stream));
    }
}
