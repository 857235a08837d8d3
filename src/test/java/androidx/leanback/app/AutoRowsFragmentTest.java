/*
 * Robolectric tests of AutoRowsFragment hosted in a plain activity. showRows builds a two-row
 * leanback adapter, adds the fragment, finds its video and mengceng views and waits for the static
 * mIsPrepared flag. Each test then changes the row selection or the activity's lifecycle and
 * checks whether the video plays and whether the mask shows. Work posted to the main thread runs
 * only when a test idles the main looper, so each such step is followed by idleFor or idleUntil.
 */
package androidx.leanback.app;

import static app.router2.RoutesTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;

import com.seldetec.common.db.model.ValmeVioModel;
import com.seldetec.up.common.c.TipInfo;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.tv.loveyoga.hz.R;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import analytics.Analytics;
import app.util2.FileUtils;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AutoRowsFragmentTest {

    /**
     * setup() takes the activity through create, start and resume, so it is already resumed when a
     * test adds the fragment. JUnit builds a new test instance per test, so each test gets a fresh
     * activity.
     */
    private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
    private AutoRowsFragment fragment;
    private VideoView video;
    private View mask;

    @After
    public void tearDown() {
        // Takes the activity from resumed to destroyed, which also runs the fragment's own
        // teardown callbacks before the next test.
        host.pause().stop().destroy();
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due in that span,
     * including delayed posts.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The fragment with two rows in a resumed activity, once its bundled video has started. */
    private void showRows() throws InterruptedException {
        ArrayObjectAdapter rows = new ArrayObjectAdapter(new ListRowPresenter());
        for (int row = 0; row < 2; row++) {
            // A minimal presenter that shows each item as a TextView holding item.toString(), so
            // row 0 shows "Item 0" and row 1 shows "Item 1".
            ArrayObjectAdapter items = new ArrayObjectAdapter(new Presenter() {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent) {
                    return new ViewHolder(new TextView(parent.getContext()));
                }

                @Override
                public void onBindViewHolder(ViewHolder viewHolder, Object item) {
                    ((TextView) viewHolder.view).setText(item.toString());
                }

                @Override
                public void onUnbindViewHolder(ViewHolder viewHolder) {
                }
            });
            items.add("Item " + row);
            rows.add(new ListRow(new HeaderItem("Row " + row), items));
        }
        fragment = new AutoRowsFragment();
        fragment.setAdapter(rows);
        // commitNow runs the transaction at once, so getView is non-null on the next line.
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        video = fragment.getView().findViewById(R.id.videoView);
        mask = fragment.getView().findViewById(R.id.mengceng);
        // The bundled video is copied to a file off the main thread first.
        idleUntil(() -> AutoRowsFragment.mIsPrepared);
        // Runs another 600 ms of delayed main-thread work after preparation, the same span the
        // test waits after each selection change.
        idleFor(600);
    }

    @Test
    public void topRowPlaysTheVideoOtherRowsCoverAndPauseItAndATipSlidesIn() throws Exception {
        showRows();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, mask.getVisibility());

        // Selecting row 1 moves focus off the top row, so the video must pause and the mask must
        // show.
        fragment.getVerticalGridView().setSelectedPosition(1);
        idleFor(600);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, mask.getVisibility());

        // Returning to row 0 must resume the video and hide the mask again.
        fragment.getVerticalGridView().setSelectedPosition(0);
        idleFor(600);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, mask.getVisibility());

        TipInfo tip = new TipInfo();
        // The tip image comes from the host in the api.host system property. tipIsShown is polled
        // with idleUntil, which sleeps between looper runs so that work on other threads can
        // finish.
        tip.imageUrl = System.getProperty("api.host") + "media/splash_ad.png";
        fragment.showTips(tip);
        idleUntil(fragment::tipIsShown);
        View tips = fragment.getView().findViewById(R.id.tips);
        // The tips view's first animation must be a TranslateAnimation, and showing the tip must
        // log a show event to Analytics.
        assertTrue(shadowOf(tips).getAnimations().get(0) instanceof TranslateAnimation);
        assertTrue(Analytics.getInstance().getEvents().contains("onEvent [click_main_top_tip_show_or_dismiss, show]"));
    }

    @Test
    public void aClipStoredWhileAwayIsPlayedOnReturn() throws Exception {
        showRows();
        // Wraps the prepared callback so the test can count prepared players while still passing
        // each one to the fragment's onPrepared.
        List<IMediaPlayer> prepared = new ArrayList<>();
        video.setOnPreparedListener(mp -> {
            prepared.add(mp);
            fragment.onPrepared(mp);
        });
        // Pausing first means the clip file and its record appear while the fragment is not
        // resumed.
        host.pause();
        String clip = "http://127.0.0.1/media/clip.mp4";
        // A clip the player reads as 1 s long.
        Files.write(FileUtils.getHashedFile(host.get(), clip).toPath(), new byte[16000]);
        new ValmeVioModel("Lesson", "", "7", clip, "", "", "").save();

        host.resume();
        // idleFor(0) runs only tasks that are already due, so the single prepare must follow from
        // the resume without any delay.
        idleFor(0);
        assertEquals(1, prepared.size());
        assertTrue(video.isPlaying());
    }
}
