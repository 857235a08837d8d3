package app.util2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import image.ImageLoader;

/**
 * Shows pictures in views by the views' focus state.
 */
public class ImageBinder {

    /**
     * The view shows the picture at url, and while it is focused the one at focusUrl inside
     * focusFrame; it shows them once both have loaded.
     */
    public static void bind(ImageView view, String url, String focusUrl, Drawable focusFrame) {
        Drawable[] pictures = new Drawable[2];
        load(view, url, pictures, 0, focusFrame);
        load(view, focusUrl, pictures, 1, focusFrame);
    }

    private static void load(final ImageView view, String url, final Drawable[] pictures, final int index,
                             final Drawable focusFrame) {
        ImageLoader.with(view.getContext()).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                pictures[index] = resource;
                if (pictures[0] != null && pictures[1] != null) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_focused},
                            new LayerDrawable(new Drawable[]{pictures[1], focusFrame}));
                    states.addState(new int[0], pictures[0]);
                    view.setImageDrawable(states);
                }
            }
        });
    }
}
