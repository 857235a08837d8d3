/*
 * Dialog fragment that shows an animated loading image. getLayoutId names the layout, and
 * initViews sizes the image view in it, attaches a curve loading drawable and starts that
 * drawable.
 */
package app.dialog2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.display.DimenUtils;

import app.loading.CurveLoadingDrawable;

import com.tv.loveyoga.hz.R;

import dialog2.BaseDialogFragment;

import app.drawable.LoadingDrawable;

public class CustomResultDialog extends BaseDialogFragment {

    @Override
    public void initViews(final View view) {
        ImageView imageView = view.findViewById(R.id.custom_result_loading);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Both sides use the same scaled 360, so the image stays square whatever the scale factor
        // is.
        params.height = DimenUtils.scaleInt(360);
        params.width = DimenUtils.scaleInt(360);
        imageView.setLayoutParams(params);
        LoadingDrawable drawable = new CurveLoadingDrawable();
        imageView.setImageDrawable(drawable);
        // Starts the drawable only after it is attached to the image view.
        drawable.start();
    }

    /**
     * Returns a new instance with no arguments and no state.
     */
    public static CustomResultDialog create() {
        return new CustomResultDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_custom_result;
    }
}
