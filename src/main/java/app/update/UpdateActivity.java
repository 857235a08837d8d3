/*
 * Offers an app update and delivers it either through an app market or by downloading and
 * installing an APK. onCreate reads the UpdateInfo extra and shows a confirm dialog. Confirming
 * runs installOrDownload, while any cancel or pause finishes the activity. installOrDownload opens
 * the market page when a listed market app is present. Otherwise it reuses update.apk if its MD5
 * matches, or else enqueues a download. DownloadCallback then streams the body through
 * ProgressSink and an MD5 hashing sink, checks the hash and installs. updateInfo and the progress
 * dialog are shared between the activity and the callback.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tv.loveyoga.hz.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import dialog2.ConfirmDialog;
import dialog2.PlainDialogFragment;
import app.util2.FileUtils;
import model.UpdateModel.UpdateInfo;
import net.ApiClient;
import network.UploadCallback;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.HashingSink;
import okio.Okio;
import okio.Sink;

public class UpdateActivity extends Activity implements ConfirmDialog.ConfirmListener, ConfirmDialog.CancelListener {

    /**
     * Set once in onCreate from the "keyupdateinfo" extra. Later steps read its marketPackages,
     * url and md5.
     */
    private UpdateInfo updateInfo;
    /**
     * Shown by installOrDownload before a download; updated and dismissed by DownloadCallback.
     */
    private PlainDialogFragment dialog = new PlainDialogFragment();

    /**
     * Points at this app's own package on the market scheme. Any exception from startActivity,
     * such as no matching handler, is swallowed.
     */
    private static void openMarketPage(Context context) {
        final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            /* ignore */
        }
    }

    /**
     * Returns true only when some activity resolving the market URI belongs to a package listed in
     * info.marketPackages. For example, if resolvers exist in packages A and B and the list holds
     * B, the result is true; a null result list gives false.
     */
    public static boolean hasMarketApp(Context context, UpdateInfo info) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        final List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfos != null) {
            for (ResolveInfo resInfo : resInfos) {
                if (info.marketPackages.contains(resInfo.activityInfo.packageName)) return true;
            }
        }
        return false;
    }

    private void installOrDownload() {
        // The market path finishes right away and never touches the local APK file.
        if (hasMarketApp(this, updateInfo)) {
            openMarketPage(this);
            finish();
            return;
        }
        // A file named update.apk in the app's private files directory; it may not exist yet.
        final File apk = getFileStreamPath("update.apk");
        String currentMd5 = null;
        // If hashing fails, for example because there is no file yet, currentMd5 stays null, which
        // falls into the download branch below.
        try {
            currentMd5 = FileUtils.md5OfFile(apk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or mismatching hash means downloading again. The callback checks the new file
        // against the same expected MD5. The progress is shown first, so that a download that
        // ends at once finds it there to close.
        if (TextUtils.isEmpty(currentMd5) || !currentMd5.equals(updateInfo.md5)) {
            dialog.show(getFragmentManager(), "downloadDialog");
            ApiClient.enqueue(HttpUrl.parse(updateInfo.url), null, new DownloadCallback(apk, updateInfo.md5));
        } else {
            installApk(apk);
        }
    }

    @Override
    public void onConfirm() {
        installOrDownload();
    }

    public void installApk(File apk) {
        // The file is made readable by all so the installer, running as another app, can open it
        // through the file URI.
        apk.setReadable(true, false);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The activity finishes whether or not the install screen started.
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // The extra is read under the key "keyupdateinfo", which callers must use.
        updateInfo = getIntent().getParcelableExtra("keyupdateinfo");
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.update_title),
                getString(R.string.update_content),
                getString(R.string.update_ok),
                getString(R.string.update_cancel));
        confirmDialog.setIconResId(ConfirmDialog.ICON_STYLE);
        confirmDialog.setListener(this);
        confirmDialog.setCancelListener(this);
        confirmDialog.show(getFragmentManager(), "updateDialog");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, including when the market or installer opens, ends this activity for
        // good.
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Dismissing the dialog by back or outside touch is handled like pressing cancel.
        finish();
    }

    /**
     * Downloads into a fixed file and checks it against an MD5 fixed at creation. onResponse ends
     * in either complete or fail, except for a cancelled call. Both onError and onResult close the
     * progress dialog first.
     */
    private class DownloadCallback extends UploadCallback<File> {

        private File file;
        private final String expectedMd5;

        public DownloadCallback(File file, String expectedMd5) {
            this.file = file;
            this.expectedMd5 = expectedMd5;
        }

        @Override
        public void onError(int error, Throwable throwable) {
            dialog.dismiss();
        }

        @Override
        public void onResult(File data) {
            dialog.dismiss();
            installApk(data);
        }

        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            // A cancelled call returns without complete or fail, so the dialog is not dismissed
            // here.
            if (call.isCanceled()) return;
            if (response == null) {
                // Codes passed to fail are this code's own choice: 404 for a missing body or a
                // wrong MD5, 0 for a body cut off (as for no answer), otherwise the HTTP status.
                fail(404, new IOException("empty response"));
            } else if (!response.isSuccessful()) {
                fail(response.code(), new IOException("unexpected response code"));
            } else {
                // Writes flow from bufferedSink through ProgressSink, then HashingSink, then the
                // file, so the hash covers exactly the bytes stored.
                final HashingSink sink = HashingSink.md5(Okio.sink(file));
                final BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink, new ProgressSink.ProgressListener() {
                    @Override
                    public void onProgress(final long bytes, final long total) {
                        // An unknown length (-1) gives no percentage; the dialog stays at 0.
                        if (total <= 0) return;
                        // The dialog update runs through mExecutor, not directly on the writing
                        // thread. For example, 512000 of 2048000 bytes shows 25.
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress((int) (bytes * 100 / total));
                            }
                        });
                    }
                }, response.body().contentLength()));
                try {
                    bufferedSink.writeAll(response.body().source());
                } catch (IOException e) {
                    // A failed write reports code 0. The finally block still closes the sink
                    // before the method returns.
                    fail(0, e);
                    return;
                } finally {
                    bufferedSink.close();
                }
                // The hash is read after close, so every buffered byte has been counted. On a
                // mismatch the file stays on disk, and the next attempt hashes it again and
                // downloads anew.
                String hex = sink.hash().hex();
                if (hex.equals(expectedMd5)) {
                    complete(file);
                } else {
                    fail(404, new IOException("wrong md5"));
                }
            }
        }
    }

    /**
     * Passes bytes to its delegate and reports the running total after each write.
     */
    protected static final class ProgressSink extends ForwardingSink {

        private long bytesWritten = 0L;
        private ProgressListener listener;
        private long totalBytes;

        public interface ProgressListener {
            void onProgress(long bytesWritten, long totalBytes);
        }

        public ProgressSink(Sink delegate, ProgressListener listener, long totalBytes) {
            super(delegate);
            this.listener = listener;
            this.totalBytes = totalBytes;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // The delegate is written first, so the count rises only after a write succeeds
            // without throwing.
            super.write(source, byteCount);
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten, totalBytes);
        }
    }
}
