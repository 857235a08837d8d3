/*
 * Keeps four short clips loaded in one SoundPool behind a single shared instance, so any caller
 * can trigger them. Each clip id starts at -1 and changes only when its load call returns, and
 * playback skips any clip still at -1. Calling release frees the pool and clears the instance.
 */
package media.player;

import android.content.Context;
import android.media.SoundPool;
import android.os.Build;

import com.tv.loveyoga.hz.R;

public class EndCourseAudio {

    private SoundPool soundPool;
    private int tickSoundId = -1; // 节拍
    private int feedbackSoundId = -1; // 反馈
    private int countDownSoundId = -1; // 倒计时
    private int lessonEndSoundId = -1; // 课程结束

    private static EndCourseAudio instance;

    /**
     * Only the first call's context is used for loading; later calls return the existing instance
     * and ignore their argument.
     */
    public static EndCourseAudio getInstance(Context context) {
        if (instance == null) {
            synchronized (EndCourseAudio.class) {
                if (instance == null) {
                    instance = new EndCourseAudio(context);
                }
            }
        }
        return instance;
    }

    private EndCourseAudio(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().build();
        } else {
            // Before API 21 the older constructor is used, allowing at most 3 simultaneous streams
            // on the music stream.
            soundPool = new SoundPool(3, android.media.AudioManager.STREAM_MUSIC, 5);
        }
        // Loads run in order, so if one throws, the earlier clips keep their ids and the rest stay
        // -1. Example: a failure on the third load leaves both the count-down and lesson-end clips
        // silent.
        try {
            //tick
            tickSoundId = soundPool.load(context, R.raw.voice_tick, 1);
            feedbackSoundId = soundPool.load(context, R.raw.voice_feedback, 1);
            countDownSoundId = soundPool.load(context, R.raw.voice_count_down, 1);
            lessonEndSoundId = soundPool.load(context, R.raw.voice_lesson_end, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playSound(int soundId) {
        if (soundId != -1) {
            // Full volume on both channels, priority 0, no repeat, normal rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    public void playTick() {
        playSound(tickSoundId);
    }

    public void playCountDown() {
        playSound(countDownSoundId);
    }

    public void playFeedback() {
        playSound(feedbackSoundId);
    }

    public void playLessonEnd() {
        playSound(lessonEndSoundId);
    }

    public void pauseAll() {
        // autoPause pauses every active stream, and autoResume brings back only the streams it
        // paused.
        soundPool.autoPause();
    }

    public void resumeAll() {
        soundPool.autoResume();
    }

    /**
     * Frees the clips; the next getInstance loads them again.
     */
    public void release() {
        soundPool.release();
        instance = null;
    }
}
