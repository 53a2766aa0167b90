/*
 * Downloads an update APK and hands it to the system installer. showUpdateDialog adds a fragment
 * offering the update. Choosing to update dismisses it and calls showProgressDialog, which shows a
 * progress dialog and starts a worker thread. That thread fetches the configured update link
 * through ApiClient, with this object as the progress listener. Progress and completion reach the
 * UI as messages to the shared handler, which redraws the bar or starts the install. The dialog,
 * the worker thread and the progress value are shared between the UI thread and the worker.
 */
package cn.com.solrito.app.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api2.FileDownloadApi;
import cn.com.solrito.app.fragments.HomeDialogFragment.UpdateDialogFragment;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.http.ApiClient;
import cn.com.solrito.common.http.ProgressListener;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUpdater implements ProgressListener {

    /**
     * Cache-directory folder for the downloaded APK; the trailing slash lets APK_PATH append a
     * file name directly.
     */
    private final String UPDATE_DIR = AppContextLike.getAppContextLike().getApplication().getCacheDir() + "/autoupdate/";

    /**
     * A fixed file name, so each download overwrites the previous one.
     */
    private final String APK_PATH = UPDATE_DIR + "autoupdate.apk";

    /**
     * Stops a second update fragment from stacking. It is set once the fragment is committed and
     * cleared only by the fragment's onDismissed callback.
     */
    private boolean dialogShown;
    /**
     * Both values are read once from the app config when the updater is built, then passed to the
     * fragment as its arguments.
     */
    private String updateTip = ConfigManager.getInstance().getAppConfig().versionInfo.updateTip;
    private String lastVersion = ConfigManager.getInstance().getAppConfig().versionInfo.lastVersion;

    private Thread downloadThread;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Percentage written by onProgress on the worker thread and read by the handler.
     */
    private int progress;
    private Context context;

    /**
     * For showUpdateDialog, context must be a FragmentActivity, since it is cast to reach the
     * support fragment manager.
     */
    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * forced goes to the fragment under is_forced_update and on to the progress dialog. There it
     * removes the cancel button and later decides whether a failure offers the update again.
     */
    public void showUpdateDialog(final boolean forced) {
        if (!dialogShown) {
            final UpdateDialogFragment fragment = new UpdateDialogFragment();
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_forced_update", forced);
            bundle.putString("version_id", lastVersion);
            bundle.putString("version_content", updateTip);
            fragment.setArguments(bundle);
            fragment.setCallback(new UpdateDialogFragment.UpdateCallback() {

                @Override public void onUpdate() {
                    fragment.dismiss();
                    AppUpdater.this.showProgressDialog(forced);
                }

                @Override public void onDismissed() {
                    dialogShown = false;
                }
            });
            // The fragment is added by tag with no container, so it appears only as a dialog.
            // commitAllowingStateLoss lets the commit go through even after the activity saved its
            // state.
            transaction.add(fragment, fragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
            dialogShown = true;
        }
    }

    /**
     * True only while a worker thread has been started and has not yet finished.
     */
    public boolean isDownloading() {
        return downloadThread != null && downloadThread.isAlive();
    }

    /**
     * The bar and text views are kept in fields so the handler can update them when message 41
     * arrives.
     */
    public void showProgressDialog(final boolean forced) {
        View view = LayoutInflater.from(context).inflate(R.layout.progressbar, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        builder.setView(view);
        if (!forced) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override @Instrumented public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Cancelling clears the isStart preference, as the cancel listener below also
                    // does.
                    PreferenceUtils.putBoolean(
                            AppContextLike.getAppContextLike().getApplication(),
                            "isStart",
                            false);
                    if (downloadThread != null && downloadThread.isAlive()) {
                        downloadThread.interrupt();
                        downloadThread = null;
                    }
                }
            });
        }
        dialog = builder.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                PreferenceUtils.putBoolean(context, "isStart", false);
            }
        });
        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // cancel button (when not forced) or a dismiss call in code.
        dialog.setCancelable(false);
        // Any dismissal, whether by the button or by code, interrupts a running download and drops
        // the thread reference.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                if (downloadThread != null && downloadThread.isAlive()) {
                    downloadThread.interrupt();
                    downloadThread = null;
                }
            }
        });
        // The download starts only once the dialog has been handed to the show call.
        if (dialog != null && !dialog.isShowing()) {
            VdsAgent.showDialog(dialog);
            startDownload(forced);
        }
    }

    /**
     * A download still running is interrupted first, so the field refers to at most one worker.
     */
    private void startDownload(final boolean forced) {
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
            downloadThread = null;
        }
        downloadThread = new Thread(new Runnable() {
            @Override public void run() {
                // Passing this as the listener makes onProgress receive byte counts while the body
                // is read. call.execute blocks this worker thread, not the UI thread.
                Call<ResponseBody> call = ApiClient.create(FileDownloadApi.class,
                        AppUpdater.this).downloadFile(ConfigManager.getInstance().getAppConfig().versionInfo.updateLink);
                try {
                    Response<ResponseBody> response = call.execute();
                    // A non-successful response and a failed write both lead to onDownloadFailed;
                    // saveApk runs only for a successful response.
                    if (!response.isSuccessful() || !saveApk(response.body())) {
                        onDownloadFailed(forced);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onDownloadFailed(forced);
                }
            }
        });
        downloadThread.start();
    }

    private void onDownloadFailed(final boolean forced) {
        handler.post(new Runnable() {
            @Override public void run() {
                // A progress dialog already gone means the user cancelled the download.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    Toast.makeText(context, "更新下载失败", Toast.LENGTH_SHORT).show();
                    // A forced update offers the download again.
                    if (forced) {
                        showUpdateDialog(true);
                    }
                }
            }
        });
    }

    /**
     * Copies the response stream to APK_PATH in 1024-byte chunks, then dismisses the progress
     * dialog and asks the handler to install. Returns false if reading or writing throws, or if
     * the output file fails to close.
     */
    private boolean saveApk(ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File dirFile = new File(UPDATE_DIR);
            // mkdir creates only the last folder, so the cache directory above it must already
            // exist.
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            byte[] buf = new byte[1024];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(new File(APK_PATH));
            for (; ; ) {
                int read = inputStream.read(buf);
                if (read == -1) {
                    break;
                }
                outputStream.write(buf, 0, read);
            }
            dialog.dismiss();
            // Message 49 makes the handler call installApk.
            handler.sendEmptyMessage(49);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failure to close the output file counts as a failed download
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
    }

    // 41: progress changed, 49: download finished
    private final Handler handler = new Handler() {
        // Runs on the looper of the thread that built this updater. Messages come from onProgress
        // and saveApk.
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 41:
                    // The shared value is read once so the bar and the text show the same number.
                    int x = progress;
                    progressBar.setProgress(x);
                    progressText.setText(x + "%");
                    break;

                case 49:
                    installApk();
                    break;

            }
        }
    };

    /**
     * Returns silently if the APK is missing. Otherwise it opens the system installer on the file
     * and then ends the current process.
     */
    private void installApk() {
        File file = new File(APK_PATH);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context,
                    "cn.com.solrito.app.fileProvider",
                    file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Before N the installer reads the file itself, so it may read (not write) it here.
            file.getParentFile().setExecutable(true, false);
            file.setReadable(true, false);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        // The process ends right after the installer activity is requested, so no app code runs
        // after this call.
        Process.killProcess(Process.myPid());
    }

    /**
     * Turns byte counts into a percent: 512000 of 1024000 bytes gives 0.5 * 100 = 50. If
     * totalBytes is 0, the float division gives infinity or NaN, which the int cast turns into
     * Integer.MAX_VALUE or 0.
     */
    @Override public void onProgress(long currentBytes, long totalBytes, boolean done) {
        progress = ((int) ((((float) currentBytes) / totalBytes) * 100));
        // Each call posts message 41, so the views are changed only from the handler's thread.
        handler.sendEmptyMessage(41);
    }
}
