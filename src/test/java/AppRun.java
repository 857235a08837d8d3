import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.app.AutoRowsFragment;
import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.test.platform.app.InstrumentationRegistry;

import com.seldetec.up.common.widget.DonutProgress;
import com.seldetec.up.page.player.StepCourse;
import com.google.exoplayer2.yoga.PlayerActivity;
import com.obsalia.channel.page.NewLoginActivityTest;
import com.seldetec.up.page.player.ijk.widget.VideoView;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.lesson.Lesson2;
import app.router2.RoutesTest;
import app.update.UpdateActivity;
import app.util2.PrefsUtil;
import model.UpdateModel.UpdateInfo;
import net.ApiClient;
import network.JsonCallback;
import valmevio.HistoryRepository;

/**
 * The run (README's start command): the app on a TV-sized screen, talking to the stub server that
 * the test JVM starts. It opens the launcher, or what -Drun.start names (an activity class or an
 * ARouter path, extras from -Drun.extras=key=value,..., "{server}" in them the stub server's address;
 * a platform Fragment class is hosted in a plain activity with the extras as its arguments, a rows
 * fragment given two rows, a DialogFragment shown over it with listeners that print what they are
 * told), follows the activities that the app starts
 * as the system would (back stack, results), presses the keys of -Drun.keys (KeyEvent names, e.g.
 * DPAD_DOWN,DPAD_CENTER,BACK), and prints each screen: its activity, visible texts (the focused one
 * in [brackets], a video's state), dialogs and toasts. The last screen shown is saved as a PNG (-Drun.shot,
 * default target/run.png). -Drun.prefs=KEY=value,... presets the app's preferences first (e.g.
 * USER_ID=7,PRIVACY_SERVICES_SHOWED=true; 5400L is a long; KEY=@api/path stores the stub server's
 * answer there, as the app does with the answers that it keeps); -Drun.history=101,103 saves those
 * lessons to the play history first; -Drun.wait is the time in ms that each step is given.
 * Besides keys, -Drun.keys takes what a phone does: SCAN=uid (the phone of user uid, default 7,
 * scans the QR code on the screen: opens the address that it holds), SMS=number (reads the code
 * that the stub server texted to the number and types it), TYPE=text (types the text on the
 * on-screen keyboard, moving along the keys with the D-pad); WAIT[=ms] only lets time pass. The
 * player screens take lesson=id in -Drun.extras (the stub server's lesson, as the details page hands
 * it on).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class AppRun {

    /** An activity on the back stack, with the activity that started it for a result. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        /**
         * Null unless the activity was started for a result.
         */
        final Entry caller;
        /**
         * -1 when not started for a result.
         */
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Each step's time in ms, 4000 unless -Drun.wait is given.
     */
    private final long wait = Long.getLong("run.wait", 4000);
    private final String shot = System.getProperty("run.shot", "target/run.png");
    /**
     * How many of the app's toasts have already been printed, so each prints once.
     */
    private int toastsPrinted;
    /** The dialogs shown before this step (a dialog that came and went within it is printed too). */
    private int dialogsSeen;
    /** The activity whose shadow reads the activities started since (any activity serves). */
    private Activity last;

    /**
     * Runs the whole session as one test; everything it finds is printed, and it asserts nothing.
     */
    @Test
    public void run() throws Exception {
        // A TV is driven by keys: no touch mode, so focus shows and moves as on the device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // A path that no route table holds shows as a toast.
        ARouter.openDebug();
        for (String[] pref : pairs("run.prefs")) {
            PrefsUtil.putPreference(app, pref[0], pref[1].startsWith("@")
                    ? open(System.getProperty("api.host") + pref[1].substring(1)) : typed(pref[1]));
        }
        // The online config that the start asks for, as a device that has run the app has it.
        for (int i = 0; i < 500 && PrefsUtil.getPreference(app, "KEY_ONLINE_CONFIG", "").equals(""); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An unset property splits to one empty string, which is skipped.
        for (String lessonId : System.getProperty("run.history", "").split(",")) {
            if (!lessonId.isEmpty()) {
                played(lessonId);
            }
        }
        start(System.getProperty("run.start", ""));
        step("start", wait);
        // An empty entry, such as one after a trailing comma, does nothing and takes no step.
        for (String key : System.getProperty("run.keys", "").split(",")) {
            // A bare SCAN scans as user 7.
            if (key.startsWith("SCAN")) {
                scan(key.startsWith("SCAN=") ? key.substring(5) : "7");
            } else if (key.startsWith("SMS=")) {
                // Asks the stub server for the code it texted to that number, then types it.
                type(new JSONObject(open(System.getProperty("api.host") + "phone/sms?mobile=" + key.substring(4))).getString("code"));
            } else if (key.startsWith("TYPE=")) {
                type(key.substring(5));
            } else if (!key.isEmpty() && !key.startsWith("WAIT")) {
                // Names work with or without the KEYCODE_ prefix: DPAD_DOWN and KEYCODE_DPAD_DOWN
                // are the same key.
                press(KeyEvent.keyCodeFromString(key.startsWith("KEYCODE_") ? key : "KEYCODE_" + key));
            }
            if (!key.isEmpty()) {
                // WAIT=ms lets that much time pass; a bare WAIT, like any other entry, gets the
                // default time.
                step(key, key.startsWith("WAIT=") ? Long.parseLong(key.substring(5)) : wait);
            }
        }
        // The file was rewritten at each step, so it holds the last screen.
        System.out.println("shot: " + shot);
    }

    private void start(String what) throws Exception {
        Intent intent;
        if (what.startsWith("/")) {
            // Given in the path's query, the extras that the route declares get their types from it.
            Uri.Builder uri = Uri.parse(what).buildUpon();
            for (String[] extra : pairs("run.extras")) {
                uri.appendQueryParameter(extra[0], extra[1]);
            }
            // Through the router, as the app navigates: its interceptors may send elsewhere (login).
            ARouter.getInstance().build(uri.build()).navigation();
            // The intent is read from the application's shadow, then cleared, so that follow()
            // does not start it a second time.
            RoutesTest.idleRouter();
            intent = shadowOf(app).peekNextStartedActivity();
            shadowOf(app).clearNextStartedActivities();
        } else if (what.isEmpty()) {
            // The empty name starts the launcher activity that the manifest declares.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else if (Fragment.class.isAssignableFrom(Class.forName(what))) {
            // The fragment is not started directly; FragmentHost hosts it.
            intent = new Intent(app, FragmentHost.class).putExtra("fragment", what);
        } else {
            intent = new Intent(app, Class.forName(what));
        }
        for (String[] extra : pairs("run.extras")) {
            // Extras the route already set from the query are left as they are.
            if (!intent.hasExtra(extra[0])) {
                // A route's other extras are sent as the navigator does: a number as an int.
                if (what.startsWith("/") && extra[1].matches("-?\\d+")) {
                    intent.putExtra(extra[0], Integer.parseInt(extra[1]));
                } else {
                    // The server address loses its trailing slash, so "{server}/x" gets a single
                    // slash.
                    intent.putExtra(extra[0], extra[1].replace("{server}", System.getProperty("api.host").replaceAll("/$", "")));
                }
            }
        }
        if (intent.hasExtra("course")) {
            // The step player's stub course (course=NAME, mode=0|1), handed on as its caller does.
            intent.putExtras(StepCourse.intent(app, StepCourse.course(intent.getStringExtra("course")),
                    Integer.parseInt(intent.hasExtra("mode") ? intent.getStringExtra("mode") : "0")));
            intent.removeExtra("course");
        }
        if (UpdateActivity.class.getName().equals(intent.getComponent().getClassName())) {
            // Nothing in the program starts it: it gets the server's update for this version.
            intent.putExtra("keyupdateinfo", new UpdateInfo(answer(callback -> ApiClient.checkUpdate(app, callback))));
        }
        if (intent.hasExtra("lesson")) {
            // The player screens get lesson=id as the details page hands it on: the server's lesson
            // as JSON (for the player, its media downloaded first), the other extras as numbers.
            String lessonId = intent.getStringExtra("lesson");
            Lesson2 lesson = new Lesson2(answer(callback -> ApiClient.loadLesson(app, lessonId, "0", "run", callback)));
            // Runs before "lesson" is removed, so the lesson id must be digits too, like every
            // other extra here.
            for (String key : intent.getExtras().keySet()) {
                intent.putExtra(key, Integer.parseInt(intent.getStringExtra(key)));
            }
            intent.removeExtra("lesson");
            intent.putExtra(PlayerActivity.EXTRA_YOGA_MODEL, lesson.json);
            if (PlayerActivity.class.getName().equals(intent.getComponent().getClassName())) {
                download(lesson);
            }
        }
        // -1: not for a result, so the entry gets no caller.
        launch(intent, -1);
    }

    /** Saves the server's lesson to the play history as the details page does when it is played. */
    private void played(String lessonId) throws InterruptedException {
        JSONObject lesson = answer(callback -> ApiClient.loadLesson(app, lessonId, "0", "run", callback));
        HistoryRepository.saveHistoryAndSync(app, new Lesson2(lesson).getValmeVio(0, 0));
    }

    /** Downloads the lesson's media as the details page does before it opens the player. */
    private void download(Lesson2 lesson) throws InterruptedException {
        String result = StepCourse.download(app, 30000, manager -> manager.prepareCourses(lesson.getActions()));
        System.out.println("lesson " + lesson.lessonId + " media: " + result);
    }

    /** The server's answer to a call of ApiClient (an empty object for an error). */
    private JSONObject answer(java.util.function.Consumer<JsonCallback> call) throws InterruptedException {
        // An array, because the anonymous callback can only capture a final variable.
        final JSONObject[] answer = new JSONObject[1];
        call.accept(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                answer[0] = json;
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                answer[0] = new JSONObject();
            }
        });
        // Polls with no time limit, idling the main looper each time, since JsonCallback posts its
        // answer there.
        while (answer[0] == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    /** Lets the app run for the wait time (the main looper's clock along with real time), then prints. */
    private void step(String name, long wait) throws InterruptedException, IOException {
        // 50 ms slices: with 4000 ms that is 80 rounds, so looper timers and background network
        // threads both advance.
        for (long time = 0; time < wait; time += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // After every slice, so an activity started in the middle of a step runs for the rest
            // of it.
            follow();
        }
        System.out.println("== " + name);
        print();
        // No shot without an activity, as the picture is drawn from the top activity's window.
        if (top() != null) {
            shot();
        }
    }

    /** Starts the activities that the app asked for, and closes the ones that finished. */
    private void follow() {
        ShadowActivity.IntentForResult started;
        // Drains every activity started since the last round, in order.
        while (last != null && (started = shadowOf(last).getNextStartedActivityForResult()) != null) {
            launch(started.intent, started.requestCode);
        }
        // A copy, since close() removes entries from the stack.
        for (Entry entry : new ArrayList<>(stack)) {
            if (entry.activity().isFinishing()) {
                close(entry);
            }
        }
    }

    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> activityClass = activityClass(intent);
        // Intents for other apps, e.g. a market or a browser, are only printed.
        if (activityClass == null) {
            System.out.println("-> " + intent + (intent.getData() != null ? " " + intent.getData() : "")
                    + " (no activity of this app)" + extras(intent));
            return;
        }
        System.out.println("-> " + activityClass.getName());
        Entry top = top();
        if (top != null) {
            // As the system orders it: the old page pauses, the new one is created and resumed,
            // then the old one stops.
            top.controller.pause();
        }
        stack.add(new Entry(Robolectric.buildActivity(activityClass, intent).setup(),
                requestCode >= 0 ? top : null, requestCode));
        // The new activity's shadow reads later starts.
        last = top().activity();
        if (top != null) {
            top.controller.stop();
        }
    }

    private void close(Entry entry) {
        boolean wasTop = entry == top();
        stack.remove(entry);
        // The closed activity goes through pause, stop and destroy, whatever state it was in.
        entry.controller.pause().stop().destroy();
        System.out.println("<- " + entry.activity().getClass().getName() + " finished");
        Entry top = top();
        // Only when the top activity closed does the one below come back: restart, its result,
        // then resume, as on a device.
        if (wasTop && top != null) {
            top.controller.restart();
            // The result goes only to the caller, and only when it is the new top.
            if (entry.caller == top) {
                ShadowActivity finished = shadowOf(entry.activity());
                shadowOf(top.activity()).callOnActivityResult(entry.requestCode, finished.getResultCode(),
                        finished.getResultIntent());
            }
            top.controller.resume();
        }
    }

    /** The intent's extras, long values cut short. */
    private static String extras(Intent intent) {
        StringBuilder text = new StringBuilder();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                String value = String.valueOf(intent.getExtras().get(key));
                // Values longer than 40 characters are cut to 40 plus "...".
                text.append(' ').append(key).append('=').append(value.length() > 40 ? value.substring(0, 40) + "..." : value);
            }
        }
        return text.toString();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            Class<?> target = Class.forName(intent.getComponent().getClassName());
            return Activity.class.isAssignableFrom(target) ? (Class<? extends Activity>) target : null;
        } catch (ClassNotFoundException | NullPointerException e) {
            return null;
        }
    }

    private Entry top() {
        // Null when the stack is empty.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The dialogs showing over the top activity. */
    private List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // getShownDialogs keeps closed dialogs too, so only those still showing over the top
        // activity count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && top() != null
                    && (dialog.getOwnerActivity() == top().activity() || activityOf(dialog) == top().activity())) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** The activity under a dialog's themed context (an AlertDialog's owner is not set). */
    private static Context activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        // Follows the base contexts down to the activity, or to the last context that wraps no
        // other.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** Sends the key to the focused window; unhandled arrows move the focus, as the system does. */
    private void press(int keyCode) {
        List<Dialog> dialogs = dialogs();
        // The dialog shown last is taken as the one holding focus.
        Dialog dialog = dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
        if (dialog == null && top() == null) {
            return;
        }
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().activity().getWindow().getDecorView();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        boolean handled = dialog != null ? dialog.dispatchKeyEvent(down) : top().activity().dispatchKeyEvent(down);
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // Only arrows nobody handled move the focus, as the framework does for unhandled D-pad
        // keys.
        if (!handled && direction != 0) {
            // With nothing focused, findFocus gives null and FocusFinder picks the first view in
            // that direction.
            View next = FocusFinder.getInstance().findNextFocus((ViewGroup) root, root.findFocus(), direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        // The up event goes to the same window as the down event, even if focus has moved.
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        if (dialog != null) {
            dialog.dispatchKeyEvent(up);
        } else if (top() != null) {
            top().activity().dispatchKeyEvent(up);
        }
    }

    /** A phone scanning the QR code on the screen as user uid: it opens the address in the code. */
    private void scan(String uid) throws IOException {
        String address = top() != null ? readQrCode(top().activity().getWindow().getDecorView()) : null;
        // "&uid=" is appended, so the address in the code must already have a query.
        System.out.println("scan: " + (address == null ? "no QR code on the screen" : address + " -> " + open(address + "&uid=" + uid)));
    }

    private static String readQrCode(View view) {
        // Depth first; a shown ImageView that gives no text lets the search go on.
        if (view.isShown() && view instanceof ImageView) {
            return NewLoginActivityTest.decodeQrCode((ImageView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = readQrCode(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** The stub server's answer (or error answer) at the address. */
    private static String open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // A status of 400 or more reads the error stream, so error answers print too.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Types on the on-screen keyboard: up to the row of each key (tagged with its text), along it, DPAD_CENTER. */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            View key = top().activity().getWindow().getDecorView().findViewWithTag(String.valueOf(c));
            ViewGroup row = key != null ? (ViewGroup) key.getParent() : null;
            // At most 5 presses up until focus is in the key's row; this expects focus to start in
            // or below that row.
            for (int i = 0; i < 5 && row != null && row.indexOfChild(focus()) < 0; i++) {
                press(KeyEvent.KEYCODE_DPAD_UP);
            }
            // At most 10 presses sideways, toward the key's index in the row.
            for (int i = 0; i < 10 && row != null && row.indexOfChild(focus()) >= 0 && focus() != key; i++) {
                press(row.indexOfChild(key) > row.indexOfChild(focus()) ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
            }
            // A key that can't be reached stops typing the rest of the text.
            if (key == null || focus() != key) {
                System.out.println("type: no key " + c + " in reach");
                return;
            }
            press(KeyEvent.KEYCODE_DPAD_CENTER);
            // Idled so that the click is handled before the next character.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View focus() {
        // Null when nothing is focused; indexOfChild then gives -1.
        return top().activity().getWindow().getDecorView().findFocus();
    }

    private void print() {
        if (top() == null) {
            System.out.println("(no activity)");
        } else {
            System.out.println("screen: " + top().activity().getClass().getName());
            System.out.println("  " + texts(top().activity().getWindow().getDecorView()));
        }
        for (Dialog dialog : dialogs()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs shown since the last print that have already closed; those still showing were
        // printed above.
        for (; dialogsSeen < shown.size(); dialogsSeen++) {
            if (!shown.get(dialogsSeen).isShowing()) {
                System.out.println("dialog (closed): " + texts(shown.get(dialogsSeen).getWindow().getDecorView()));
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Each toast prints once; a toast without a view is printed from the latest toast's text.
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            View view = toasts.get(toastsPrinted).getView();
            System.out.println("toast: " + (view != null ? texts(view) : ShadowToast.getTextOfLatestToast().replace('\n', ' ')));
        }
    }

    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        View focused = view.findFocus();
        // A focused view with no text of its own is named by its id; a view without an id is left
        // out.
        if (focused != null && (!(focused instanceof TextView) || ((TextView) focused).length() == 0)
                && focused.getId() != View.NO_ID) {
            texts.add("[focus: " + focused.getResources().getResourceEntryName(focused.getId()) + "]");
        }
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            texts.add(view.isFocused() ? "[" + text + "]" : text);
        }
        if (view instanceof VideoView) {
            texts.add(((VideoView) view).isPlaying() ? "(video playing)" : "(video paused)");
        }
        if (view instanceof DonutProgress) {
            // The ring's text is read from its private field "text".
            texts.add("(ring " + ReflectionHelpers.getField(view, "text") + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the top activity and the dialogs over it into the PNG. */
    private void shot() throws IOException {
        View screen = top().activity().getWindow().getDecorView();
        // Full window size, so the PNG matches the TV-sized screen of the test config.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            // Dialogs are drawn after the page, each centred over it.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless; the quality value has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A plain activity hosting the fragment named in its intent, its extras the fragment's arguments;
     * a rows fragment gets two rows of three items, a dialog is shown over the activity.
     */
    public static class FragmentHost extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // All the intent's extras become the arguments, "fragment" among them.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getExtras());
            if (fragment instanceof DialogFragment) {
                // A dialog gets no content fragment; it shows over the empty activity.
                show((DialogFragment) fragment);
                return;
            }
            if (fragment instanceof RowsFragment) {
                ArrayObjectAdapter rows = new ArrayObjectAdapter(new ListRowPresenter());
                for (int row = 0; row < 2; row++) {
                    ArrayObjectAdapter items = new ArrayObjectAdapter(new TextPresenter());
                    for (int item = 0; item < 3; item++) {
                        items.add("Item " + row + "." + item);
                    }
                    rows.add(new ListRow(new HeaderItem("Row " + row), items));
                }
                ((RowsFragment) fragment).setAdapter(rows);
            }
            // The tag "run" lets onPostCreate find the fragment again.
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "run").commit();
        }

        /**
         * Shows the dialog with its own showDialog(manager, listeners...) if it has one, else with
         * show(); each listener that it takes prints the calls that it gets.
         */
        private void show(DialogFragment dialog) {
            try {
                for (Method method : dialog.getClass().getDeclaredMethods()) {
                    // getDeclaredMethods lists only the class's own methods, so a setter inherited
                    // from a parent class is not called. The listeners are set before the dialog
                    // shows.
                    if (method.getName().matches("set\\w*Listener") && method.getParameterCount() == 1) {
                        method.invoke(dialog, printing(method.getParameterTypes()[0]));
                    }
                }
                for (Method method : dialog.getClass().getDeclaredMethods()) {
                    if (method.getName().equals("showDialog")) {
                        Object[] arguments = new Object[method.getParameterCount()];
                        // showDialog's first parameter must take a FragmentManager; the rest get
                        // printing proxies, so they must be interfaces.
                        arguments[0] = getFragmentManager();
                        for (int i = 1; i < arguments.length; i++) {
                            arguments[i] = printing(method.getParameterTypes()[i]);
                        }
                        method.invoke(dialog, arguments);
                        return;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            dialog.show(getFragmentManager(), "run");
        }

        @Override
        protected void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            Fragment fragment = getFragmentManager().findFragmentByTag("run");
            if (fragment instanceof AutoRowsFragment) {
                // As its host does once the rows are in.
                ((AutoRowsFragment) fragment).getLoadingView().hideDelayed();
            }
        }
    }

    /** A listener that prints each call, a view as its id. */
    private static Object printing(Class<?> type) {
        // Proxy only implements interfaces, so the type must be one.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, arguments) -> {
            if (method.getDeclaringClass() == Object.class) {
                // equals and hashCode go by identity and toString gives the type name, so these
                // Object calls print nothing.
                return method.getName().equals("equals") ? proxy == arguments[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            List<String> values = new ArrayList<>();
            for (Object argument : arguments == null ? new Object[0] : arguments) {
                values.add(argument instanceof View ? ((View) argument).getResources().getResourceEntryName(((View) argument).getId())
                        : String.valueOf(argument));
            }
            System.out.println("listener: " + type.getSimpleName() + "." + method.getName() + "(" + String.join(", ", values) + ")");
            // Every listener call returns null.
            return null;
        });
    }

    /** An item shown as its text in a focusable box. */
    public static class TextPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            // Focusable so the D-pad can reach the items.
            view.setFocusable(true);
            view.setPadding(40, 30, 40, 30);
            view.setBackgroundColor(0xff454b57);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ((TextView) viewHolder.view).setText(item.toString());
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }

    private static List<String[]> pairs(String property) {
        List<String[]> pairs = new ArrayList<>();
        for (String pair : System.getProperty(property, "").split(",")) {
            // Split at the first '=', so "a=b=c" gives a and b=c; entries with no key or no '='
            // are skipped.
            int equals = pair.indexOf('=');
            if (equals > 0) {
                pairs.add(new String[] {pair.substring(0, equals), pair.substring(equals + 1)});
            }
        }
        return pairs;
    }

    private static Object typed(String value) {
        // "true" and "false" become Boolean, "5400L" becomes Long 5400, "7" or "-3" become
        // Integer, and anything else stays a String.
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        }
        if (value.matches("-?\\d+L")) {
            return Long.valueOf(value.substring(0, value.length() - 1));
        }
        return value.matches("-?\\d+") ? (Object) Integer.valueOf(value) : value;
    }
}
