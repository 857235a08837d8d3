/*
 * Robolectric tests for the update screen. Most tests fetch the stub server's update through
 * ApiClient, start UpdateActivity with it as the "keyupdateinfo" extra, and press buttons in the
 * confirm dialog tagged "updateDialog". Each test then judges the outcome from four things: the
 * shadow application's queue of started activities, whether the "downloadDialog" fragment is still
 * there, the last progress text, and the update.apk written to the app's files directory. Two
 * tests point the apk URL at a local HttpServer so they control how the body arrives, chunked or
 * cut short.
 */
package app.update;

import static app.router2.RoutesTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tv.loveyoga.hz.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util2.FileUtils;
import dialog2.ConfirmDialog;
import model.UpdateModel.UpdateInfo;
import net.ApiClient;
import network.JsonCallback;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    /**
     * Robolectric's application, used as the context for the API call, the intents and the
     * shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open, which every test calls before the helpers that read the dialog or the apk file.
     */
    private UpdateActivity activity;

    /** The stub server's update for this app's version. */
    private UpdateInfo serverUpdate() throws InterruptedException {
        // A one-element array lets the anonymous callback hand its answer back; onFailure does
        // nothing, so only a successful answer fills it.
        final JSONObject[] answer = new JSONObject[1];
        ApiClient.checkUpdate(app, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                answer[0] = json;
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
        // The callback arrives off the calling path, so this waits for the answer before wrapping
        // it in an UpdateInfo.
        idleUntil(() -> answer[0] != null);
        return new UpdateInfo(answer[0]);
    }

    private void open(UpdateInfo info) {
        Intent intent = new Intent(app, UpdateActivity.class).putExtra("keyupdateinfo", info);
        // setup() takes the activity through create, start and resume, so the confirm dialog is in
        // place when the helpers look it up.
        activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    private ConfirmDialog confirmDialog() {
        return (ConfirmDialog) activity.getFragmentManager().findFragmentByTag("updateDialog");
    }

    private void press(int buttonId) {
        // The click posts its work, so the main looper is idled afterwards to let that work run
        // before the test checks anything.
        confirmDialog().getDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File apk() {
        // getFileStreamPath resolves "update.apk" inside the app's private files directory, where
        // the download is expected to land.
        return activity.getFileStreamPath("update.apk");
    }

    /** The install intent, once the download is done. */
    private Intent awaitInstall() throws InterruptedException {
        // Waits until something has been started, then takes it off the queue so later checks only
        // see newer starts. The asserts pin it down as a VIEW of the local apk with the
        // package-archive MIME type.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk()), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        return install;
    }

    /** The text of the last progress dialog shown. */
    private String progressText() {
        // The latest dialog is the progress dialog, and it can still be read after it is
        // dismissed, which is the case once the install intent is out.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString();
    }

    @Test
    public void confirmingDownloadsTheApkWithProgressAndInstallsIt() throws Exception {
        UpdateInfo update = serverUpdate();
        open(update);
        ImageView icon = confirmDialog().getDialog().findViewById(R.id.dialog_icon);
        // The icon is checked by the resource its drawable was created from, not by comparing
        // bitmaps.
        assertEquals(R.drawable.update_icn, shadowOf(icon.getDrawable()).getCreatedFromResId());
        press(R.id.dialog_ok);
        awaitInstall();
        // The text reads 100% and the file's MD5 equals the announced one, so the whole apk
        // arrived before the install.
        assertEquals("Downloading the update: 100%", progressText());
        assertEquals(update.md5, FileUtils.md5OfFile(apk()));
        assertNull(activity.getFragmentManager().findFragmentByTag("downloadDialog"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadWithAnotherMd5IsNotInstalledAndIsKeptForTheNextCheck() throws Exception {
        UpdateInfo update = serverUpdate();
        String serverMd5 = update.md5;
        // A made-up MD5 makes the check after the download fail, while the file itself still holds
        // the server's real apk.
        update.md5 = "0123456789abcdef0123456789abcdef";
        open(update);
        press(R.id.dialog_ok);
        // The progress fragment going away marks the end of the download. After that there is no
        // install, the screen stays open, and the apk stays on disk.
        idleUntil(() -> activity.getFragmentManager().findFragmentByTag("downloadDialog") == null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(serverMd5, FileUtils.md5OfFile(apk()));
    }

    /** Opens the server's update with its apk served by the handler given, and confirms it. */
    private HttpServer confirmDownloadFrom(HttpHandler handler) throws Exception {
        // Port 0 lets the system choose a free loopback port; the URL below reads the chosen port
        // back from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        UpdateInfo update = serverUpdate();
        // Only the URL is replaced, so the MD5 still comes from the stub server and must match
        // whatever the handler sends.
        update.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk";
        open(update);
        press(R.id.dialog_ok);
        return server;
    }

    @Test
    public void aDownloadOfUnknownLengthShowsNoPercentageAndIsInstalled() throws Exception {
        // These are the stub server's own apk bytes, so the MD5 check passes and an install is
        // expected.
        byte[] bytes = Files.readAllBytes(new File("stubs/server/data/media/update.apk").toPath());
        HttpServer server = confirmDownloadFrom(exchange -> {
            // Length 0: the body is sent chunked, with no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        try {
            awaitInstall();
            // With no Content-Length there is nothing to divide by, so the text is expected to
            // stay at 0% right to the end.
            assertEquals("Downloading the update: 0%", progressText());
        } finally {
            // The server is stopped even when an assert throws, so its thread and port don't
            // outlive the test.
            server.stop(0);
        }
    }

    @Test
    public void aDownloadCutOffClosesTheProgressAndInstallsNothing() throws Exception {
        HttpServer server = confirmDownloadFrom(exchange -> {
            // Half the length it announces, then the connection closes.
            exchange.sendResponseHeaders(200, 24576);
            exchange.getResponseBody().write(new byte[12288]);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        try {
            // The progress fragment going away signals that the broken download has ended; no
            // install may have been started.
            idleUntil(() -> activity.getFragmentManager().findFragmentByTag("downloadDialog") == null);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void laterClosesTheScreenWithoutDownloading() throws Exception {
        open(serverUpdate());
        // dialog_cancel is the "later" button; it finishes the screen with no download, so no apk
        // file exists.
        press(R.id.dialog_cancel);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(apk().exists());
    }

    @Test
    public void aListedMarketAppIsSentToTheAppsMarketPageInsteadOfDownloading() throws Exception {
        // This is the details intent that a market app answers for this package.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.android.vending";
        resolveInfo.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        // Registering a resolver for that intent makes a market app look installed, so confirming
        // sends the user there and no apk is written.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, resolveInfo);
        open(serverUpdate());
        press(R.id.dialog_ok);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market.getData(), started.getData());
        assertTrue(activity.isFinishing());
        assertFalse(apk().exists());
    }
}
