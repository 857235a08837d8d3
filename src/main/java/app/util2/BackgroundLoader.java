package app.util2;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import com.bumptech.glide.Glide;

/**
 * Shows images as a view's background.
 */
public class BackgroundLoader {

    /**
     * Loads the model (a URL, a drawable id, a file ...) into the view's background.
     */
    public static void load(Context context, Object model, View view) {
        // Glide.with(context) binds the request to that context's lifecycle.
        Glide.with(context).load(model).into(target(view));
    }

    public static ViewTarget<View, GlideDrawable> target(final View view) {
        return new ViewTarget<View, GlideDrawable>(view) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                // The image replaces any existing background. The view's foreground content is
                // left as it is.
                view.setBackground(resource);
            }
        };
    }
}
