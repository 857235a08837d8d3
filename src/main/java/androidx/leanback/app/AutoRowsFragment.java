/*
 * Adds a looping background video behind the first grid row and reveals or covers it by fading the
 * mMengCeng view as selection moves between position 0 and any other row. On the first resume the
 * clip path comes from HistoryRepository; when it is empty, PlayRawVideoTask copies a bundled raw
 * video to a cache file and plays that. onPrepared turns on looping and starts the first reveal,
 * and the static mIsPrepared flag, cleared only in onDestroy, stops later resumes from setting the
 * source again. mActivityResumed gates both tip display and the fades, and the fade listeners
 * pause, restart or switch the clip once each fade ends.
 */
package androidx.leanback.app;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.seldetec.up.widget.AutoVerticalGridView;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.seldetec.common.widget.LoadingView;
import com.seldetec.up.common.c.TipInfo;
import com.seldetec.up.FileUtils;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import valmevio.HistoryRepository;
import analytics.Analytics;
import com.tv.loveyoga.hz.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registers itself as the grid's child-selection listener in onCreateView and as the prepared
 * listener whenever a video source is set.
 */
public class AutoRowsFragment extends RowsFragment implements OnChildSelectedListener, IMediaPlayer.OnPreparedListener {
    private VideoView mVideoView;
    private View mMengCeng;
    private ImageView mTips;
    private LoadingView mLoadingView;
    private ImageView mMengCengPic;
    private Animation mTipsAnimation;
    private boolean isVideoShow = false;
    /**
     * True between onResume and onPause; while false, tips are not shown and fade requests are
     * dropped without changing isVideoShow.
     */
    private boolean mActivityResumed = false;
    /**
     * Path set on the video view; compared with the latest stored clip path to choose between
     * restarting the same clip and loading a new one.
     */
    private String mVideoPath;
    /**
     * Static, so every instance shares it and it outlives a single view until onDestroy resets it.
     */
    public static boolean mIsPrepared;

    private OnTopSelectedListener mOnTopSelectedListener;

    @Nullable
    private ViewStub mCustomTipLayout;
    private boolean mShowedTipLayout;

    private Animation mAlphaOut;
    private Animation mAlphaIn;
    /**
     * Set when the cover fade-in pauses the video and cleared when a reveal restarts it; while
     * true, onResume and onPrepared leave playback alone.
     */
    private boolean mIsVideoPaused;

    @Override
    int getLayoutResourceId() {
        return R.layout.auto_lb_rows_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up only when the base class returned a view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (null != view) {
            mMengCeng = view.findViewById(R.id.mengceng);
            mMengCengPic = view.findViewById(R.id.mengceng_pic);
            mVideoView = view.findViewById(R.id.videoView);
            getVerticalGridView().setOnChildSelectedListener(this);
            getVerticalGridView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Glide rejects a destroyed activity, so scroll changes after teardown are
                    // ignored.
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    // Only load images while the list is not scrolling
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(getActivity()).resumeRequests();
                    } else {
                        Glide.with(getActivity()).pauseRequests();
                    }
                }
            });
            mLoadingView = view.findViewById(R.id.loading_view);
            mLoadingView.showLoading(R.drawable.xml_loading_bg, R.drawable.loading);

            // The video view never takes focus or clicks, so key navigation stays on the grid
            // rows.
            mVideoView.setFocusable(false);
            mVideoView.setFocusableInTouchMode(false);
            mVideoView.setClickable(false);

            mTips = view.findViewById(R.id.tips);
        }
        return view;
    }

    /**
     * The cast holds only if the auto_lb_rows_fragment layout supplies an AutoVerticalGridView;
     * otherwise it throws ClassCastException.
     */
    public AutoVerticalGridView getAutoVerticalGridView() {
        return (AutoVerticalGridView) getVerticalGridView();
    }

    /**
     * Reveal listener: the video becomes visible as the cover starts fading out, and the cover is
     * removed when the fade ends.
     */
    private Animation.AnimationListener alphaOutListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            mVideoView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mMengCeng.setVisibility(View.GONE);
            // A matching path just restarts a paused clip; a new stored path releases the player
            // and loads the new clip, and both branches clear mIsVideoPaused.
            if (HistoryRepository.getLatestClipPath(getActivity()).equals(mVideoPath)) {
                if (mVideoView != null && mIsVideoPaused) {
                    mVideoView.start();
                    mIsVideoPaused = false;
                }
            } else {
                if (mVideoView != null) {
                    mVideoPath = HistoryRepository.getLatestClipPath(getActivity());
                    mVideoView.release();
                    mVideoView.setVideoPath(mVideoPath);
                    mVideoView.start();
                    mIsVideoPaused = false;
                }

            }
        }
    };
    /**
     * The cover becomes visible at the start, and the video is paused only once it is fully
     * covered.
     */
    private Animation.AnimationListener alphaInListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            mMengCeng.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mVideoView != null) {
                mVideoView.pause();
                mIsVideoPaused = true;
            }
        }
    };

    public void showTips(TipInfo tip) {
        // The image loads asynchronously, so the slide-in and visibility change happen in
        // onResourceReady, possibly after the fragment has paused.
        if (null != tip && tip.isValid() && mActivityResumed && mTips != null) {
            Analytics.getInstance().onEvent("click_main_top_tip_show_or_dismiss", "show");

            Glide.with(getActivity()).load(tip.imageUrl).into(new ViewTarget<View,GlideDrawable>(mTips) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    mTips.setImageDrawable(resource);
                    final int tipDrawableWidth = resource.getIntrinsicWidth();

                    // Slide the tip in from the right by its own width
                    mTipsAnimation = new TranslateAnimation(tipDrawableWidth, 0, 0, 0);
                    // With a 300 px wide drawable, the view starts 300 px to the right of its
                    // place and reaches it after 1000 ms.
                    mTipsAnimation.setDuration(1000);
                    mTips.startAnimation(mTipsAnimation);
                    mTips.setVisibility(View.VISIBLE);
                    // Clearing the reference makes this hiding of the custom tip layout happen at
                    // most once.
                    if (mShowedTipLayout && mCustomTipLayout != null) {
                        mCustomTipLayout.clearAnimation();
                        mCustomTipLayout.setVisibility(View.GONE);
                        mCustomTipLayout = null;
                    }
                }
            });
        }
    }

    /**
     * check whether the tip image is visible
     */
    public boolean tipIsShown() {
        return mTips != null && mTips.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the tip without animation and logs a dismiss event whenever the view exists, even if
     * no tip was showing.
     */
    public void dismissTips() {
        if (mTips != null) {
            Analytics.getInstance().onEvent("click_main_top_tip_show_or_dismiss", "dismiss");

            mTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivityResumed = true;
        // Only resumes before preparation set a source; a stored path is used directly, otherwise
        // the bundled video is copied off the main thread and set in onPostExecute.
        if (!mIsPrepared) {
            mVideoPath = HistoryRepository.getLatestClipPath(getActivity());
            if (!TextUtils.isEmpty(mVideoPath)) {
                mVideoView.setVideoURI(Uri.parse(mVideoPath));
                mVideoView.setOnPreparedListener(this);
            } else {
                new PlayRawVideoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        // Restarts playback on later resumes, but not while the cover has paused the video; in
        // that case the next reveal's listener restarts it.
        if (mVideoView != null && !mVideoView.isPlaying() && mIsPrepared && !mIsVideoPaused) {
            // A path stored while the fragment was away replaces the one that is playing.
            if (HistoryRepository.getLatestClipPath(getActivity()).equals(mVideoPath)) {
                if (mVideoView != null) {
                    mVideoView.start();
                }
            } else {
                if (mVideoView != null) {
                    mVideoPath = HistoryRepository.getLatestClipPath(getActivity());
                    mVideoView.release();
                    mVideoView.setVideoPath(mVideoPath);
                    mVideoView.start();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before pausing, so fades requested while paused are ignored.
        mActivityResumed = false;
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }


    @Override
    public void setAlignment(int windowAlignOffsetFromTop) {
        super.setAlignment(windowAlignOffsetFromTop);
        VerticalGridView gridView = getVerticalGridView();
        if (null != gridView) {
            // Replaces the alignment chosen by the base call with alignment against both window
            // edges.
            gridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_BOTH_EDGE);
        }
    }

    @Override
    public void onChildSelected(ViewGroup parent, View view, int position, long id) {
        // Position 0 reveals the video and any other position covers it; the top-selected listener
        // is told in both cases, even when no fade runs.
        switch (position) {
            case 0:
                if (!isVideoShow) {
                    videoShowOrHideAnimator(true);
                }
                if (mOnTopSelectedListener != null) {
                    mOnTopSelectedListener.onTopSelected(true);
                }
                break;
            default:
                if (isVideoShow) {
                    videoShowOrHideAnimator(false);
                }
                if (mOnTopSelectedListener != null) {
                    mOnTopSelectedListener.onTopSelected(false);
                }
                break;
        }
    }

    private void videoShow() {
        // Built lazily once and reused, with its duration forced to 500 ms; the cover stays
        // VISIBLE while fading and the listener sets it GONE at the end.
        if (mAlphaOut == null) {
            mAlphaOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_out);
            mAlphaOut.setDuration(500);
            mAlphaOut.setAnimationListener(alphaOutListener);
        }
        mMengCeng.startAnimation(mAlphaOut);
        mMengCeng.setVisibility(View.VISIBLE);
    }

    private void videoHide() {
        // Built lazily like mAlphaOut; the cover is made visible in
        // alphaInListener.onAnimationStart rather than here.
        if (mAlphaIn == null) {
            mAlphaIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in);
            mAlphaIn.setDuration(500);
            mAlphaIn.setAnimationListener(alphaInListener);
        }
        mMengCeng.startAnimation(mAlphaIn);
    }

    private void videoShowOrHideAnimator(boolean isShow) {
        // Dropped requests leave isVideoShow unchanged, so the next selection of the same kind
        // tries again.
        if (!mActivityResumed) {
            return;
        }
        isVideoShow = isShow;
        if (isShow) {
            videoShow();
        } else {
            videoHide();
        }
    }

    /**
     * Copies the bundled default video to a file if it is not there yet, then plays it.
     */
    private class PlayRawVideoTask extends AsyncTask<Void, Boolean, Boolean> {
        /**
         * Set in doInBackground and read in onPostExecute, which runs after it.
         */
        private File file;

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success;
            file = FileUtils.getCacheFile(getActivity(), "my_video_file.mp4");
            // An existing cache file is reused as is; otherwise success needs both a true write
            // result and the file existing afterwards.
            if (file != null && file.exists()) {
                success = true;
            } else {
                InputStream rawVideo = getActivity().getResources().openRawResource(R.raw.my_video_file);
                try {
                    if (FileUtils.writeStreamToFile(rawVideo, file)) {
                        if (file.exists()) {
                            success = true;
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                } catch (IOException e) {
                    // The failure is logged and returned as false, so the video view gets no
                    // source.
                    e.printStackTrace();
                    success = false;
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread and sets the source only on success, with this fragment as
            // the prepared listener.
            if (result && mVideoView != null) {
                mVideoView.setVideoURI(Uri.parse(file.getAbsolutePath()));
                mVideoView.setOnPreparedListener(AutoRowsFragment.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the shared flag lets the next instance set its video source on its first
        // resume.
        mIsPrepared = false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Looping is set on every prepare, including after a path switch, but only the first
        // prepare starts a reveal; mIsPrepared is set even when that reveal is dropped because the
        // fragment is paused.
        mp.setLooping(true);
        if (mVideoView != null && !mIsVideoPaused && !mVideoView.isPlaying()) {
            if (!mIsPrepared) {
                videoShowOrHideAnimator(true);
                mIsPrepared = true;
            }
        }
    }

    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    public void setFocusImage(String coverUrl) {
        // Skips the load when the view is missing or the activity is gone or destroyed.
        if (mMengCengPic != null && getActivity() != null && !getActivity().isDestroyed()) {
            Glide.with(getActivity()).load(coverUrl).into(mMengCengPic);
        }
    }

    public void setOnTopSelectedListener(OnTopSelectedListener listener) {
        this.mOnTopSelectedListener = listener;
    }

    /**
     * Receives true when position 0 is selected and false for any other position, on every
     * selection change.
     */
    public interface OnTopSelectedListener {
        void onTopSelected(boolean isSelected);
    }

}
