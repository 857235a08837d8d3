/*
 * A focusable card that shows a picture as its own background, with a title, time, corner badge,
 * lock icon, mask and focus indicator inflated from card_view. The constructor inflates the
 * children and stores the context that later Glide loads use. Callers fill the card through
 * loadCardPic and the setCardView methods. Gaining focus shows the indicator and reports the last
 * URL given to loadCardPic to the OnFocusedListener. The pivot is kept at the center so that
 * scaling grows the card about its middle.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.lovesport.lc.AutoRelativeLayout;

import com.seldetec.common.widget.WkCardView.OnFocusedListener;

import com.tv.loveyoga.hz.R;

import app.util2.BackgroundLoader;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.bumptech.glide.request.target.ViewTarget;

public class WkCardView extends AutoRelativeLayout {
    private TextView titleView;
    private TextView timeView;
    private ImageView cornerView;
    private ImageView lockView;
    private View maskView;
    private String picUrl;
    private View cardRoot;
    private View indicatorView;
    private Paint paint;
    private OnFocusedListener focusedListener;
    private Context context;

    public WkCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the children and returns this, so cardRoot is the
        // card itself and backgrounds set on it are the card's own.
        cardRoot = LayoutInflater.from(context).inflate(R.layout.card_view, this);
        // This placeholder background is shown until a picture loads.
        cardRoot.setBackgroundResource(R.drawable.icon_lesson_holder);
        titleView = findViewById(R.id.cardview_name);
        timeView = findViewById(R.id.cardview_time);
        lockView = findViewById(R.id.cardview_lock);
        cornerView = findViewById(R.id.cardview_corner);
        maskView = findViewById(R.id.mask_album);
        indicatorView = findViewById(R.id.indicator);
    }

    public void loadCardPic(String url, final int placeholderRes) {
        // Relies on the context stored by the constructor.
        if (context.getApplicationContext()==null) return;

        // The URL is stored before loading, so focus still reports it even if the load fails.
        this.picUrl = url;
        // A ViewTarget is used because the picture becomes cardRoot's background, not an image
        // source.
        Glide.with(context.getApplicationContext()).load(picUrl).into(new ViewTarget<View, GlideDrawable>(cardRoot) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // On failure the mask is hidden and the caller's placeholder becomes the
                // background.
                setCardViewMaskVisibility(GONE);
                cardRoot.setBackgroundResource(placeholderRes);
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                ViewCompat.setBackground(cardRoot, resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // Clears the background, including the initial holder drawable, while the load
                // runs.
                ViewCompat.setBackground(cardRoot, null);
            }

        });
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // INVISIBLE rather than GONE keeps the indicator's layout space, so the layout does not
        // shift on focus.
        setIndicatorVisible(gainFocus);
        if (gainFocus && focusedListener != null) {
            focusedListener.onFocused(picUrl);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pivot is set only when both sizes are positive. Integer halving turns a width of 301
        // into a pivot of 150.
        if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            setPivotX(getMeasuredWidth() / 2);
            setPivotY(getMeasuredHeight() / 2);
        }
    }

    /**
     * This parameter hides the picUrl field. It is only the corner badge URL, and the
     * focus-reported URL is left unchanged.
     */
    public void setCardViewCorner(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            cornerView.setVisibility(GONE);
        } else {
           Glide.with(context.getApplicationContext()).load(picUrl).into(cornerView);
            cornerView.setVisibility(VISIBLE);
        }
    }

    public void setCardViewLockVisibility(boolean lock) {
        if (lockView == null) return;
        if (lock) {
            lockView.setVisibility(VISIBLE);
        } else {
            lockView.setVisibility(GONE);
        }
    }

    public void setCardViewMaskVisibility(int visibility) {
        if (maskView != null) maskView.setVisibility(visibility);
        // Each time the mask becomes VISIBLE, its drawable is loaded again through Glide into the
        // mask's background.
        if (visibility== VISIBLE) Glide.with(getContext()).load(R.drawable.cardview_mask).into(BackgroundLoader.target(maskView));
    }

    public void setCardViewPic(int res) {
        if (context.getApplicationContext()==null) return;
        Glide.with(context.getApplicationContext()).load(res).into(BackgroundLoader.target(cardRoot));
    }

    public void setCardViewTime(String timeText) {
        // Empty text is ignored, so the previous text stays.
        if (timeView != null && !TextUtils.isEmpty(timeText)) timeView.setText(timeText);
    }

    public void setCardViewTitle(String text) {
        if (titleView != null && !TextUtils.isEmpty(text)) titleView.setText(text);
    }

    public void setIndicatorVisible(boolean isVisible) {
        indicatorView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setOnFocusedListener(OnFocusedListener focusedListener) {
        this.focusedListener = focusedListener;
    }

    public interface OnFocusedListener {
        void onFocused(String currUrl);
    }

    /**
     * initViews runs before this.context is set. setClipChildren(false) and
     * setClipToPadding(false) let children draw outside the card's bounds.
     */
    public WkCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        setClipChildren(false);
        setClipToPadding(false);
    }
}
