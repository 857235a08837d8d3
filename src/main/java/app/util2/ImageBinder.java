package app.util2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.Glide;

/**
 * Binds images from URLs to views: as a view's background, or as the images of its normal and
 * focused states.
 */
public class ImageBinder {

    public static void bindBackground(RequestManager requests, View view, String url) {
        // The load goes through the caller's RequestManager, so it follows that manager's
        // lifecycle.
        requests.load(url).into(BackgroundLoader.target(view));
    }

    /**
     * The view's background becomes the focused image while it has the focus and the normal image
     * otherwise, once both have arrived; until then it keeps its own.
     */
    public static void bindStates(View view, String normalUrl, String focusedUrl) {
        // Shared by both loads: slot 0 holds the normal image and slot 1 the focused one. The
        // background is set only once both are filled, in whichever order they arrive.
        Drawable[] images = new Drawable[2];
        loadState(view, normalUrl, images, 0);
        loadState(view, focusedUrl, images, 1);
    }

    /**
     * As bindStates, with the frame drawn over the view while it has the focus.
     */
    public static void bind(ImageView view, String normalUrl, String focusedUrl, Drawable focusFrame) {
        bindStates(view, normalUrl, focusedUrl);
        // The frame has only a focused state, so it draws nothing while the view is unfocused.
        StateListDrawable frame = new StateListDrawable();
        frame.addState(new int[] {android.R.attr.state_focused}, focusFrame);
        view.setImageDrawable(frame);
    }

    private static void loadState(final View view, String url, final Drawable[] images, final int index) {
        Glide.with(view.getContext()).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                images[index] = resource;
                if (images[0] != null && images[1] != null) {
                    StateListDrawable states = new StateListDrawable();
                    // The focused state goes first because a StateListDrawable uses the first
                    // state that matches, and the empty state set matches every state.
                    states.addState(new int[] {android.R.attr.state_focused}, images[1]);
                    states.addState(new int[0], images[0]);
                    view.setBackground(states);
                }
            }
        });
    }
}
