/*
 * Downloads resource files in the background and reports to a Listener on the thread whose looper
 * owns the handler. downloadPicture and downloadPatch each replace the running thread, fetch a URL
 * from the app config and stream the body into a fixed file in the app's cache subfolder through
 * writeToFile. Progress, completion and network errors travel as messages 41, 49 and 50 to the
 * handler, which calls the listener. Both downloads share one thread field, so starting either one
 * interrupts the other.
 */
package cn.com.solrito.app.update;

import android.os.Handler;
import android.os.Message;

import okhttp3.ResponseBody;

import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api2.FileDownloadApi;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.http.ApiClient;
import cn.com.solrito.common.http.ProgressListener;
import cn.com.solrito.common.util.FileUtils;
import cn.com.solrito.common.util.Logger;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ResourceDownloader implements ProgressListener {

    private Listener listener;

    private Thread downloadThread;

    private int progress;

    // 41: progress changed, 49: download finished, 50: network error
    private final Handler handler = new Handler() {
        // Runs on the looper of the thread that built this downloader, so listener callbacks never
        // run on the download thread.
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 41:
                    listener.onProgress(progress);
                    break;
                case 49:
                    // On completion the tracked thread is interrupted and cleared before the
                    // listener is told, so the next download starts with no thread on record.
                    if (downloadThread != null && downloadThread.isAlive()) {
                        downloadThread.interrupt();
                        downloadThread = null;
                    }
                    listener.onComplete();
                    break;
                case 50:
                    listener.onError();
                    break;
            }
        }
    };

    /**
     * Receives progress in percent, then either completion or a network error.
     */
    public interface Listener {
        void onProgress(int percent);

        void onComplete();

        void onError();
    }

    public ResourceDownloader(Listener listener) {
        this.listener = listener;
    }

    public void downloadPicture() {
        // Any running download, picture or patch, is interrupted and dropped before the new one
        // starts.
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
            downloadThread = null;
        }
        downloadThread = new Thread(new Runnable() {
            @Override public void run() {
                Call<ResponseBody> call = ApiClient.create(FileDownloadApi.class,
                        ResourceDownloader.this).downloadFile(ConfigManager.getInstance().getAppConfig().zipPicture.zipUrl);
                try {
                    Response<ResponseBody> response = call.execute();
                    // A response that is not successful sends no message, so the listener gets
                    // neither onComplete nor onError.
                    if (response.isSuccessful()) {
                        // The picture archive goes to cache_images.dat in a "picture" folder under
                        // the app's cache path, named after the package.
                        File saveFile = new File(FileUtils.getCacheSubdir(
                                AppContextLike.getAppContextLike().getApplication(),
                                "data/" + AppContextLike.getAppContextLike()
                                        .getApplication()
                                        .getPackageName() + "/cache/picture"), "cache_images.dat");
                        writeToFile(response.body(), saveFile, handler);
                    }
                } catch (IOException e) {
                    // Only dropped or timed-out connections reach the listener as onError; other
                    // I/O failures are only logged.
                    if (e instanceof SocketException || e instanceof SocketTimeoutException) {
                        handler.sendEmptyMessage(50);
                    }
                    Logger.error(e.getMessage());
                }
            }
        });
        downloadThread.start();
    }

    public void downloadPatch() {
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
            downloadThread = null;
        }
        downloadThread = new Thread(new Runnable() {
            @Override public void run() {
                Call<ResponseBody> call = ApiClient.create(FileDownloadApi.class,
                        ResourceDownloader.this).downloadFile(ConfigManager.getInstance().getAppConfig().patchInfo.patchUrl);
                try {
                    Response<ResponseBody> response = call.execute();
                    if (response.isSuccessful()) {
                        // The patch goes to updatePatch.dat directly in the package's cache path,
                        // next to the picture folder and not inside it.
                        File saveFile = new File(FileUtils.getCacheSubdir(
                                AppContextLike.getAppContextLike().getApplication(),
                                "data/" + AppContextLike.getAppContextLike()
                                        .getApplication()
                                        .getPackageName() + "/cache"), "updatePatch.dat");
                        writeToFile(response.body(), saveFile, handler);
                    }
                } catch (IOException e) {
                    if (e instanceof SocketException || e instanceof SocketTimeoutException) {
                        handler.sendEmptyMessage(50);
                    }
                    Logger.error(e.getMessage());
                }
            }
        });
        downloadThread.start();
    }

    /**
     * Copies the body into destFile in 1024-byte chunks and returns whether the copy and the close
     * both succeeded. Both callers pass the class's own handler and ignore the result.
     */
    private boolean writeToFile(ResponseBody body, File destFile, Handler handler) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buf = new byte[1024];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(destFile);
            for (; ; ) {
                int read = inputStream.read(buf);
                if (read == -1) {
                    break;
                }
                outputStream.write(buf, 0, read);
            }
            if (handler != null) {
                // Completion is signalled before the flush and close, so the message can be
                // handled while the file is still being closed.
                handler.sendEmptyMessage(49);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            // As in the download call, only a dropped or timed-out connection is reported.
            if (handler != null && (e instanceof SocketException || e instanceof SocketTimeoutException)) {
                handler.sendEmptyMessage(50);
            }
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
                    // A return inside finally replaces the earlier true, though completion has
                    // already been signalled by then.
                    return false;
                }
            }
        }
    }

    @Override public void onProgress(long currentBytes, long totalBytes, boolean done) {
        // For example, 300 of 1200 bytes gives 25, and message 41 passes that value to
        // listener.onProgress.
        progress = ((int) ((((float) currentBytes) / totalBytes) * 100));
        handler.sendEmptyMessage(41);
    }
}
