/*
 * Robolectric test that CustomResultDialog's loading spinner animates. It draws the spinner's
 * drawable into a bitmap, lets a second of main-looper time pass, draws it again and expects
 * different pixels. Native graphics mode makes drawing produce real pixels, and the qualifiers
 * give a 960x540 landscape television configuration.
 */
package app.dialog2;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.tv.loveyoga.hz.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class CustomResultDialogTest {

    /**
     * Draws into a fresh 360x360 ARGB bitmap, and the drawable's own bounds decide which part gets
     * filled.
     */
    private static Bitmap draw(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theSpinnerTurns() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Frames come with the clock, not all at once while idle.
        ShadowChoreographer.setPaused(true);
        CustomResultDialog dialog = CustomResultDialog.create();
        dialog.show(host.getFragmentManager(), "loading");
        // 20 ms lets the show transaction and the first frames run before the baseline picture is
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Drawable spinner = ((ImageView) dialog.getView().findViewById(R.id.custom_result_loading)).getDrawable();
        Bitmap before = draw(spinner);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // sameAs compares pixels, so any turn of the spinner between the two draws makes them
        // differ.
        assertFalse(before.sameAs(draw(spinner)));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
