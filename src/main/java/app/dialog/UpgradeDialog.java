/*
 * Shows a full-screen upgrade image, and clicking the image opens the pay page. The URL is set
 * through the chainable setImageUrl before the dialog is shown. initViews, working on the layout
 * named by getLayoutId, focuses the image, logs a show event and loads the image at the display's
 * pixel size.
 */
package app.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import analytics.Analytics;
import dialog2.BaseDialogFragment;
import com.bumptech.glide.Glide;
import login.LoginLauncher;
import com.tv.loveyoga.hz.R;

public class UpgradeDialog extends BaseDialogFragment{

    private String imageUrl;
    private ImageView imageView;

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the image view id is handled. It opens the pay page, dismisses the dialog and
            // logs the click.
            switch (v.getId()){
                case R.id.image_view:
                    LoginLauncher.startPayPage(getActivity());
                    UpgradeDialog.this.dismissAllowingStateLoss();
                    Analytics.getInstance().logEvent("UPGRADE_PAY_AFTER_PLAY_CLICK");
                    break;
            }
        }
    };

    public static UpgradeDialog newInstance(){
        return new UpgradeDialog();
    }

    public UpgradeDialog setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
        return this;
    }

    @Override
    public void initViews(View rootView) {
        imageView = rootView.findViewById(R.id.image_view);
        imageView.requestFocus();

        // This runs before the URL check, so the show event is recorded even when the dialog
        // closes at once for lack of an image.
        Analytics.getInstance().logEvent("UPGRADE_PAY_AFTER_PLAY_SHOW");

        loadImage();
    }

    private void loadImage(){

        // Without an image there is nothing to show: the dialog closes.
        if (TextUtils.isEmpty(this.imageUrl)){
            dismissAllowingStateLoss();
            return;
        }
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        Glide.with(getActivity()).load(this.imageUrl).override(width,height)
                .dontAnimate().into(this.imageView);

        // The click listener is attached only after a load has started, so an empty URL leaves no
        // listener.
        imageView.setOnClickListener(imageClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.notify_upgrade_dialog;
    }
}
