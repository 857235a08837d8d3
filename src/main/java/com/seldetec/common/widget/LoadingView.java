/*
 * A loading overlay: showLoading plays a frame animation and records the start time. hideDelayed
 * schedules a fade-out so the overlay lasts at least 1600 ms from showing and at least 400 ms more
 * from the call. When the fade ends the frames stop and the view goes GONE.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lovesport.lc.AutoFrameLayout;

import com.tv.loveyoga.hz.R;

public class LoadingView extends AutoFrameLayout implements
        Animation.AnimationListener {
    // 加载等待的初始时间
    private long startTime;
    private AnimationDrawable frameAnimation;

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading, this);
    }

    private void startFadeOutAnimation() {
        Animation fade = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_out);
        if (fade != null) {
            fade.setAnimationListener(this);
            startAnimation(fade);
        }
    }

    public void showLoading(int bgId, int imageId) {
        // -1 means no image, so nothing is shown; a bgId of -1 keeps the current background.
        if(imageId == -1){
            return ;
        }

        setVisibility(View.VISIBLE);
        if (bgId != -1)
            setBackgroundResource(bgId);
        ImageView imageLoading = findViewById(R.id.loading_iv);
        startTime = System.currentTimeMillis();
        imageLoading.setImageResource(imageId);
        // The image resource must be an animation-list drawable, or this cast fails.
        frameAnimation = (AnimationDrawable) imageLoading.getDrawable();
        frameAnimation.start();
    }

    public void hideDelayed() {
        // Example: shown 500 ms ago gives a 1100 ms delay; shown 1500 ms ago gives 100, raised to
        // 400.
        long delayMillis = 1600L
                - (System.currentTimeMillis() - startTime);
        if (delayMillis <= 400) {
            delayMillis = 400;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startFadeOutAnimation();
            }
        }, delayMillis);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // frameAnimation is still null if showLoading never got past its -1 check.
        if (frameAnimation != null)
            frameAnimation.stop();
        setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
