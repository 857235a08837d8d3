/*
 * Plays the background video on the home screen and swaps it with a masking picture as focus moves
 * through the home grid. As selection listener for the vertical list and its horizontal strips, it
 * plays and reveals the video when row 0 is selected and, for other rows or moves inside a focused
 * strip, pauses it, fades the mask in and loads the focused card's cover into the mask picture.
 * Playback begins with a bundled raw video that PlayRawVideoTask copies to the cache, and
 * startPlayback switches to the last lesson's cached clip. The resumed, prepared, needResume and
 * videoShown flags tie these paths together, and no fade runs until onResume has been called.
 */
package com.seldetec.up.page.main;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.loading.LessonViewHolder;
import com.seldetec.common.db.model.ValmeVioModel;
import com.seldetec.up.FileUtils;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.tv.loveyoga.hz.R;

import training.data.CourseItem;
import valmevio.HistoryRepository;
import app.util2.BackgroundLoader;
import app.lesson.LessonCard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MainVideoController extends OnChildViewHolderSelectedListener
        implements IMediaPlayer.OnPreparedListener {
    private Activity activity;
    private VideoView videoView;
    private View mask;
    private ImageView maskPic;
    /**
     * Whether the video rather than the mask is the current state; updateVideoShown flips it and
     * runs the matching fade.
     */
    private boolean videoShown = false;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Set by onResume and cleared by onPause; while false, updateVideoShown and loadMaskImage do
     * nothing and a finished copy task sets no video.
     */
    private boolean resumed;
    private VisibilityListener visibilityListener;
    /**
     * Set when the mask fade-in ends and pauses the video; startPlayback then restarts the same
     * path only while this is true, and onPrepared ignores prepares while it is true.
     */
    private boolean needResume;
    /**
     * Path last given to the video view, either the raw copy or a cached clip; compared with the
     * latest clip path to decide whether to reload.
     */
    private String videoPath;

    /**
     * True after the first onPrepared seen with needResume false; release resets it.
     */
    private boolean prepared;
    /**
     * True while a copy started from the unprepared branch of playMainVideo is running;
     * onPostExecute clears it.
     */
    private boolean rawVideoCopying;

    /**
     * Runs when the fade-out started by hideMask ends: the mask is removed and the video shown.
     */
    private Animation.AnimationListener maskHideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mask != null) {
                mask.setVisibility(View.GONE);
            }
            if(videoView != null){
                videoView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * Runs when the fade-in started by showMask ends: the mask stays visible and the video is
     * paused with needResume set, so startPlayback can restart it.
     */
    private Animation.AnimationListener maskShowListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mask != null) {
                mask.setVisibility(View.VISIBLE);
            }
            if (videoView != null) {
                videoView.pause();
                needResume = true;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public MainVideoController(Activity activity) {
        this.activity = activity;
        videoView = activity.findViewById(R.id.videoView);
        mask = activity.findViewById(R.id.mengceng);
        maskPic = activity.findViewById(R.id.mengceng_pic);
        // The video view takes no focus or clicks, so key navigation stays on the grid above it.
        videoView.setFocusable(false);
        videoView.setFocusableInTouchMode(false);
        videoView.setClickable(false);
        videoView.setOnPreparedListener(this);
    }

    /**
     * A new cached clip path restarts playback from scratch; the same path only resumes if the
     * mask paused it. With no history the built-in lesson, which has no clip, stands in.
     */
    private void startPlayback() {
        ValmeVioModel model = HistoryRepository.getLatestOrDefault(activity);

        File cache= FileUtils.getCacheFile(activity,model.clips);
        if(cache!=null&&!cache.getAbsolutePath().equals(videoPath)){
            if (videoView != null) {
                videoPath=cache.getAbsolutePath();
                Log.e("jdoe", "mVideoPath playMainVideo3 set: " + videoPath);
                videoView.release();
                videoView.setVideoPath(videoPath);
                videoView.start();
                // A new source starts on its own, so no pending resume is left.
                needResume = false;
            }
        }else{
            // Same path or no cached clip: play restarts only after a pause made by the mask.
            if (videoView != null && needResume) {
                videoView.start();
                needResume = false;
            }
        }
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }


    /**
     * Copies the last lesson's title and description into the row-0 holder; startPlayback loads
     * its cached clip. Before the first prepare the bundled raw video is copied and played, unless
     * the clip is loaded by then.
     */
    private void playMainVideo(LessonViewHolder holder) {
        log("playMainVideo()");
        ValmeVioModel lessonModel = HistoryRepository.getLatestOrDefault(activity);
        if (lessonModel != null) {
            if (!TextUtils.isEmpty(lessonModel.lessonid)) {
                if (!TextUtils.isEmpty(lessonModel.clips)) {
                    final File cacheFile = FileUtils.getCacheFile(activity, lessonModel.clips);
                    // videoPath is what the video holds, so startPlayback compares the clip with it.
                    if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                        log("videoPath: " + cacheFile.getAbsolutePath());
                    }
                }
                // A holder is passed only for row 0; onResume passes null, which skips the text
                // update.
                if (holder != null) {
                    holder.setText(R.id.main_title, lessonModel.name).
                            setText(R.id.main_des, lessonModel.des).setTag(R.id.main_go, lessonModel);
                }
            }
        }

        if (videoView != null) {
            // Before the first prepare, the raw file is copied off the main thread; onPostExecute
            // then sets the URI, which leads to onPrepared. One copy runs at a time, so none reads
            // a file that another is writing.
            if (!prepared) {
                log("PlayRawVideoTask()");
                if (!rawVideoCopying) {
                    rawVideoCopying = true;
                    new PlayRawVideoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                videoView.start();
            }
            videoView.setOnPreparedListener(this);
            // Once prepared, playback only continues in place when the stored clip path matches
            // the current path; otherwise the raw video is loaded again, unless startPlayback
            // loads the clip first.
            if (videoView != null && prepared) {

                String localPath = HistoryRepository.getLatestClipPath(activity);
                log("clip path : " + localPath);
                if (!TextUtils.isEmpty(localPath) && localPath.equals(videoPath)) {
                    log("old path equal new path: " + videoPath);
                    videoView.start();
                } else {
                    log("old path not equal new path: " + videoPath);
                    if (videoView != null) {
                        log("PlayRawVideoTask()");
                        new PlayRawVideoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }
    }

    private void showMask() {
        // Each animation is built once and reused, and each runs 2000 ms.
        if (fadeInAnimation == null) {
            fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_in);
            fadeInAnimation.setDuration(2000);
            fadeInAnimation.setAnimationListener(maskShowListener);
        }
        mask.startAnimation(fadeInAnimation);
        // The mask is marked GONE while its fade-in starts; maskShowListener makes it VISIBLE only
        // at the end.
        mask.setVisibility(View.GONE);
    }

    private void hideMask() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_out);
            fadeOutAnimation.setDuration(2000);
            fadeOutAnimation.setAnimationListener(maskHideListener);
        }
        // Playback is started or resumed before the fade-out, so the video is already running when
        // the end listener reveals it.
        startPlayback();
        mask.startAnimation(fadeOutAnimation);
        mask.setVisibility(View.VISIBLE);
    }

    private void updateVideoShown(boolean shown) {
        // Ignored before onResume, after onPause, and when the state is unchanged, so repeated
        // selections start no extra fade. For example, two selections of row 0 in a row run
        // hideMask once.
        if (resumed) {
            if (videoShown != shown) {
                videoShown = shown;
                if (videoShown) {
                    hideMask();
                } else {
                    showMask();
                }
            }
            log("videoShowOrHideAnimator : " + shown);
        }
    }

    public void release() {
        // Dropping the views makes the listeners and the copy task skip their view work; clearing
        // prepared means the next playMainVideo starts from the raw copy again.
        videoView = null;
        maskPic = null;
        prepared = false;
    }

    public void onPause() {
        resumed = false;
        pauseVideo();

    }

    public void onResume(boolean autoPlay) {
        resumed = true;
        if (autoPlay) {
            // Passing null leaves the row-0 texts alone and only restarts playback.
            playMainVideo(null);
        }
    }

    public void loadMaskImage(String url) {
        if (maskPic != null && resumed) {
            BackgroundLoader.load(activity, url, maskPic);
        }
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        super.onChildViewHolderSelected(parent, child, position, subposition);
        // Row 0 of the vertical list shows the video and reports visible; any other row hides it,
        // reports not visible, and shows the cover of the card focused in that row's subject or
        // lesson strip.
        if (parent instanceof VerticalGridView && parent.getId() == R.id.container_list) {
            if (position == 0) {
                playMainVideo((LessonViewHolder) child);
                if (!videoShown) {
                    log("position 0 show = true");
                    updateVideoShown(true);
                }
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(true);
                }
            } else {
                if (videoShown) {
                    log("position not 0 show = false");
                    updateVideoShown(false);
                }
                LessonViewHolder holder = (LessonViewHolder) child;
                HorizontalGridView gridView = holder.findView(R.id.main_subject_item_recyclerview);
                if (gridView != null) {
                    View itemView = gridView.findFocus();
                    if (itemView != null) {
                        Object tagObject = itemView.getTag();
                        if (tagObject != null) {
                            CourseItem courseItem = (CourseItem) tagObject;
                            // A card for which isMore is true clears the mask picture instead of
                            // loading a cover.
                            if (courseItem.isMore()) {
                                maskPic.setImageDrawable(null);
                            } else {
                                loadMaskImage(courseItem.coverUrl);
                            }
                        }
                    }
                }

                gridView = holder.findView(R.id.main_lesson_item_recyclerview);
                if (gridView != null) {
                    View itemView = gridView.findFocus();
                    if (itemView != null) {
                        Object tagObject = itemView.getTag();
                        if (tagObject != null) {
                            LessonCard lessonCard = (LessonCard) tagObject;
                            loadMaskImage(lessonCard.image);
                        }
                    }
                }

                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
        } else if (parent instanceof HorizontalGridView && parent.getId() == R.id.main_subject_item_recyclerview
                && parent.hasFocus()) {
            // A strip without focus selects its first card when it is laid out; only moves in the
            // focused strip count.
            pauseVideo();
            // A move inside the focused strip pauses the video at once; the mask fade follows only
            // if the video was shown.
            if (videoShown) {
                log("main_subject_item_recyclerview show = false");
                updateVideoShown(false);
            }
            LessonViewHolder holder = (LessonViewHolder) child;
            if (holder != null) {
                if (holder.tag instanceof CourseItem) {
                    if (holder.getRootView().hasFocus()) {
                        CourseItem courseItem = (CourseItem) holder.tag;
                        if (courseItem != null) {
                            // A card for which isMore is true clears the mask picture instead of
                            // loading a cover.
                            if (courseItem.isMore()) {
                                maskPic.setImageDrawable(null);
                            } else {
                                loadMaskImage(courseItem.coverUrl);
                            }
                        }
                    }
                }
            }
        } else if (parent instanceof HorizontalGridView && parent.getId() == R.id.main_lesson_item_recyclerview
                && parent.hasFocus()) {
            // As in the subject strip, the pause comes first and the fade follows only if the
            // video was shown.
            pauseVideo();
            if (videoShown) {
                updateVideoShown(false);
                log("main_lesson_item_recyclerview show = false");
            }
            LessonViewHolder holder = (LessonViewHolder) child;
            if (holder != null) {
                if (holder.tag instanceof LessonCard) {
                    if (holder.getRootView().hasFocus()) {
                        loadMaskImage(((LessonCard) holder.tag).image);
                    }
                }
            }
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Looping is set on every prepare, but only the first one seen with needResume false marks
        // prepared and reveals the video.
        iMediaPlayer.setLooping(true);
        if (videoView != null) {
            if (!needResume) {
                if (!prepared) {
                    updateVideoShown(true);
                    prepared = true;
                    log("onPrepared : " + (videoView != null) + " == " + needResume);
                }
            }
        }
    }

    public void log(String msg) {
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    private class PlayRawVideoTask extends AsyncTask<Void, Boolean, Boolean> {
        private File videoFile;

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The raw video is copied once into this cache file; later runs find it and skip the
            // copy.
            videoFile = FileUtils.getCacheFile(activity, "my_video_file.mp4");
            if (videoFile != null && videoFile.exists())
                return true;
            InputStream inputStream = activity.getResources().openRawResource(R.raw.my_video_file);
            try {
                // True only if the write reports success and the file exists afterwards; an
                // IOException is logged and gives false.
                boolean success = FileUtils.writeStreamToFile(inputStream, videoFile);
                if (success && videoFile.exists()) {
                    return true;
                }
            } catch (IOException e) {
                log("Exception:" + e.getMessage());
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean copied) {
            log("onPostExecute: " + copied);
            // Cleared first, so a later playMainVideo can start another copy even when this result
            // is then dropped.
            rawVideoCopying = false;
            // A result that lands after onPause is discarded; the next onResume with autoPlay runs
            // playMainVideo again.
            if (!resumed) {
                log("onPostExecute: is resume : " + resumed);
                return;
            }
            if (copied) {
                // The last lesson's clip, once startPlayback has loaded it, stays.
                if (videoView != null && !HistoryRepository.getLatestClipPath(activity).equals(videoPath)) {
                    videoPath = videoFile.getAbsolutePath();
                    log("PlayRawTask : " + videoPath);
                    videoView.setVideoURI(Uri.parse(videoPath));
                }
            }
        }
    }

    /**
     * Receives true when row 0 of the main list is selected and false for any other row of it.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
