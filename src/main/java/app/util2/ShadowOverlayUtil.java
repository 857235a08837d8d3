/*
 * Builds leanback ShadowOverlayContainer views with an overlay, rounded corners and a kept
 * foreground, adding a shadow only where the platform supports one.
 */
package app.util2;

import android.content.Context;

import androidx.leanback.system.Settings;
import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.leanback.widget.ShadowOverlayHelper;

public class ShadowOverlayUtil {

  public static ShadowOverlayContainer createShadowOverlay(Context context) {
    return createShadowOverlayWithOptions(context, ShadowOverlayHelper.Options.DEFAULT);
  }

  public static ShadowOverlayContainer createShadowOverlayWithOptions(Context context, ShadowOverlayHelper.Options options) {
    // A null context gives null.
    if (context == null) return null;
    return new ShadowOverlayHelper.Builder()
            .needsOverlay(true)
            .needsShadow(ShadowOverlayHelper.supportsShadow())
            .needsRoundedCorner(true)
            .preferZOrder(!Settings.getInstance(context).preferStaticShadows())
            .keepForegroundDrawable(true)
            .options(options)
            .build(context)
            .createShadowOverlayContainer(context);
  }
}
