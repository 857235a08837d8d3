/*
 * Robolectric tests for the home screen MainActivityNew on a TV-sized landscape configuration.
 * open() builds the home and waits until the server's rows are laid out. Helpers then reach rows,
 * cards and views through the vertical grid's view holders. The tests cover the video on the top
 * row and the mask drawn when another row is selected. They also cover the one-time copy of the
 * built-in video, the tip and its dialog, the membership offer and notice dialogs, the leave
 * dialog, and the top row built from the last lesson played. Started pages are read from the
 * home's for-result queue after the router and looper have idled.
 */
package com.seldetec.up.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.seldetec.common.db.model.ValmeVioModel;
import com.seldetec.up.FileUtils;
import com.seldetec.up.page.detail.DetailsActivity;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.tv.loveyoga.hz.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import app.router2.RoutesTest;
import app.user.UserPrefs;
import valmevio.HistoryRepository;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class MainActivityNewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivityNew> controller;
    private MainActivityNew home;

    @Before
    public void setUp() {
    }

    /**
     * Up to 1000 rounds of 10 ms real sleep plus 10 ms of looper time, about ten seconds, so
     * replies from background threads can arrive and be handled. It fails the test if the
     * condition never holds.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleFor(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the home and waits for the server's rows. */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        home = controller.get();
        idleUntil(() -> row(1) != null);
    }

    /**
     * Returns null until the row at position has a laid-out view holder, which is how callers wait
     * for rows.
     */
    private View row(int position) {
        RecyclerView.ViewHolder holder = ((VerticalGridView) home.findViewById(R.id.container_list))
                .findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Assumes the row and card are already laid out; otherwise the lookup throws
     * NullPointerException.
     */
    private View card(int row, int position) {
        HorizontalGridView cards = row(row).findViewById(R.id.main_lesson_item_recyclerview);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    /**
     * Idles the router, then runs 100 ms of looper time for posted starts; if no page was started
     * for a result, reading intent throws NullPointerException.
     */
    private Intent nextStarted() throws InterruptedException {
        RoutesTest.idleRouter();
        idleFor(100);
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    /**
     * Waits until the latest dialog is an AlertDialog that is showing, so a dialog that was
     * created but not yet shown is not taken.
     */
    private AlertDialog dialog() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The file that the home's video plays. */
    private String playing() {
        // Reads the VideoView's private mediaPlayer and that player's uri by reflection; the path
        // is the file being played.
        Object player = ReflectionHelpers.getField(view(R.id.videoView), "mediaPlayer");
        return ReflectionHelpers.<Uri>getField(player, "uri").getPath();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void theHomeShowsTheServersRowsPlaysTheVideoOnTheTopRowAndACardOpensItsLessonsDetails() throws Exception {
        open();
        // The video row, then the server's three classes with their lessons.
        assertEquals(4, ((VerticalGridView) view(R.id.container_list)).getAdapter().getItemCount());
        assertEquals("Beginner yoga", text(row(1), R.id.main_lesson_item_title));
        assertEquals("Morning stretch", text(card(1, 0), R.id.main_cardview_name));
        // A card shows its duration as minutes and seconds, here 15:05.
        assertEquals("15:05", text(card(1, 0), R.id.main_cardview_time));

        // The top row is selected: the video plays and the mask fades out.
        idleUntil(((VideoView) view(R.id.videoView))::isPlaying);
        // 2000 ms of looper time lets the mask's fade-out finish before its visibility is checked.
        idleFor(2000);
        assertEquals(View.GONE, view(R.id.mengceng).getVisibility());

        card(1, 1).performClick();
        Intent details = nextStarted();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("103", details.getStringExtra("lesson_id"));
        // A trial lesson stays a trial for a user who is no member.
        assertEquals(1, details.getIntExtra("trysee", 0));
    }

    @Test
    public void onlyTheTopRowPlaysTheVideoOtherRowsMaskItWithTheFocusedCardsCover() throws Exception {
        open();
        VideoView video = (VideoView) view(R.id.videoView);
        idleUntil(video::isPlaying);

        // Focusing a card in row 1 moves the selection off the top row, so the video stops and the
        // mask shows the focused card's cover.
        card(1, 1).requestFocus();
        idleFor(2000);
        assertEquals(View.VISIBLE, view(R.id.mengceng).getVisibility());
        assertFalse(video.isPlaying());
        idleUntil(() -> view(R.id.mengceng_pic).getBackground() != null);

        // main_go sits on the top row, so focusing it selects that row again and the video plays
        // on with the mask gone.
        view(R.id.main_go).requestFocus();
        idleFor(2000);
        assertEquals(View.GONE, view(R.id.mengceng).getVisibility());
        assertTrue(video.isPlaying());

        // Away and back with the top row selected, the video plays on.
        controller.pause();
        assertFalse(video.isPlaying());
        controller.resume();
        idleUntil(video::isPlaying);
    }

    @Test
    public void theBuiltInVideoIsCopiedOnceThoughTheTopRowComesBackBeforeItPlays() throws Exception {
        List<Runnable> copies = new ArrayList<>();
        // AsyncTask work is collected in copies instead of run, so the list size counts how many
        // copy tasks were queued.
        ShadowPausedAsyncTask.overrideExecutor(copies::add);
        open();
        // Leaving the top row and coming back twice, before the copy has run, queues only one copy
        // (checked below); running it then lets the video play.
        for (int i = 0; i < 2; i++) {
            card(1, 0).requestFocus();
            view(R.id.main_go).requestFocus();
        }
        assertEquals(1, copies.size());
        copies.get(0).run();
        idleUntil(((VideoView) view(R.id.videoView))::isPlaying);
    }

    @Test
    public void theTipShowsOnlyWithTheTopRowSelectedAndItsDialogOpensTheLessonForASignedInUser() throws Exception {
        // Signed in, and not a user whom the server offers the membership.
        UserPrefs.setUserId(app, 8);
        UserPrefs.setAccessToken(app, "token-8");
        open();
        View tip = view(R.id.tips);
        // The tip appears while the top row is selected, hides when a card in another row has
        // focus, and comes back with the top row.
        idleUntil(() -> tip.getVisibility() == View.VISIBLE);

        card(1, 0).requestFocus();
        idleFor(100);
        assertEquals(View.GONE, tip.getVisibility());
        view(R.id.main_go).requestFocus();
        idleUntil(() -> tip.getVisibility() == View.VISIBLE);

        tip.performClick();
        idleFor(100);
        // Clicking the tip shows the "tips_dialog" fragment; clicking its background opens lesson
        // 103.
        DialogFragment tips = (DialogFragment) home.getFragmentManager().findFragmentByTag("tips_dialog");
        View dialog = tips.getDialog().getWindow().getDecorView();
        assertEquals("3 days left", text(dialog, R.id.upgrade_pay_count_down));
        dialog.findViewById(R.id.dialog_bg).performClick();
        assertEquals("103", nextStarted().getStringExtra("lesson_id"));
    }

    @Test
    public void aConfigThatArrivesBeforeTheHomeIsInFrontIsDropped() throws Exception {
        UserPrefs.setUserId(app, 7);
        // create() and start() only: the home is not resumed, so the config and rows arrive while
        // it is not in front.
        controller = Robolectric.buildActivity(MainActivityNew.class).create().start();
        home = controller.get();
        // The config is asked for first; the rows come in just after it.
        idleUntil(() -> ((VerticalGridView) view(R.id.container_list)).getAdapter().getItemCount() > 0);
        // About half a second more of real and looper time for the config reply to arrive before
        // the home is resumed.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idleFor(10);
        }
        controller.resume().visible();
        idleUntil(() -> row(1) != null);
        // Three seconds after resuming, neither the offer dialog nor the tip has appeared, so the
        // config that came early was not acted on later either.
        idleFor(3000);
        // Neither the offer that user 7 gets nor the tip.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, view(R.id.tips).getVisibility());
    }

    @Test
    public void theMembershipOfferShowsOnceADayToAUserWhoIsNoMemberThenTheNoticeAndBackAsksToLeave() throws Exception {
        // As user 7, the first opening shows the membership offer; after destroying and reopening
        // the same day, the notice comes instead.
        UserPrefs.setUserId(app, 7);
        open();
        AlertDialog offer = dialog();
        assertEquals("Become a member", title(offer));
        offer.dismiss();
        controller.pause().stop().destroy();

        open();
        AlertDialog notice = dialog();
        assertEquals("New lessons", title(notice));
        notice.dismiss();

        // Back asks with the server's dialog; leaving closes the home.
        home.onBackPressed();
        AlertDialog leave = dialog();
        assertEquals("Leave Yoga TV?", title(leave));
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(home.isFinishing());

        // A member never gets the offer.
        UserPrefs.saveProfile(app, new JSONObject().put("formal", 1));
        // Removing the offer's last-shown date from the "preference" file takes away the
        // once-a-day limit, so membership is the only reason the offer is skipped afterwards.
        app.getSharedPreferences("preference", 0).edit().remove("DATE_LAST_UPGRADE_DIALOG_SHOW_TIME").apply();
        open();
        assertEquals("New lessons", title(dialog()));
    }

    @Test
    public void theTopRowShowsTheLastLessonPlayedWhileItsClipIsKept() throws Exception {
        String clip = System.getProperty("api.host") + "media/morning_stretch.mp4";
        // Saves lesson 101 to the history with the clip URL, so the home can build its top row
        // from the last lesson played.
        HistoryRepository.saveHistoryAndSync(app, new ValmeVioModel("Morning stretch", "Gentle stretches that wake up the back and hips.",
                "101", clip, "", "86", "905000"));
        // Sixteen bytes are enough to make the clip's cache file exist, which is what counts as
        // the clip being kept.
        try (FileOutputStream out = new FileOutputStream(FileUtils.getCacheFile(app, clip))) {
            out.write(new byte[16]);
        }
        // The built-in video is copied at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open();
        assertEquals("Morning stretch", text(row(0), R.id.main_title));
        // The video is the lesson's clip.
        idleFor(100);
        // The video on the top row plays the cached clip of lesson 101.
        assertEquals(FileUtils.getCacheFile(app, clip).getPath(), playing());
        view(R.id.main_go).performClick();
        assertEquals("101", nextStarted().getStringExtra("lesson_id"));
        controller.pause().stop().destroy();

        // Without its clip the built-in lesson stands in.
        FileUtils.getCacheFile(app, clip).delete();
        open();
        assertNotEquals("Morning stretch", text(row(0), R.id.main_title));
        view(R.id.main_go).performClick();
        assertEquals("217", nextStarted().getStringExtra("lesson_id"));
    }
}
