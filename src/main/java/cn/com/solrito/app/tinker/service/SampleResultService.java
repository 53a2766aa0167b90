/*
 * Handles the result Tinker delivers after applying a patch. Every non-null result is logged and
 * the separate patch-service process is killed. On success it also posts an EventTinker on the
 * main thread and deletes the raw patch file. Then, when checkIfNeedKill reports a restart is
 * needed, it kills the app's own process at once if RestartHelper says the app is in the
 * background, or otherwise once the screen turns off. A failed result triggers nothing beyond the
 * log and the kill of the patch process.
 */
package cn.com.solrito.app.tinker.service;

import android.os.Handler;
import android.os.Looper;

import cn.com.solrito.app.bean.events.EventTinker;
import cn.com.solrito.app.tinker.manager.RestartHelper;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * we can use this service to handle the result of a patch.
 */
public class SampleResultService extends DefaultTinkerResultService {
    @Override
    public void onPatchResult(PatchResult result) {
        // A null result is logged as an error and dropped before any process is killed.
        if (result == null) {
            TinkerLog.e("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());

        com.tencent.tinker.lib.util.TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // Posting through a Handler on the main Looper delivers the event to subscribers from the
        // UI thread, whatever thread this callback runs on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess) {
                    EventBus.getDefault().post(new EventTinker());
                }
            }
        });

        if (result.isSuccess) {
            // The raw patch file is deleted on success even when no restart follows.
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            // When checkIfNeedKill(result) is false, nothing is restarted and only a log line is written.
            if (checkIfNeedKill(result)) {
                if (RestartHelper.isBackground()) {
                    //it is in background, just restart process
                    TinkerLog.i("Tinker.SampleResultService", "it is in background, just restart process");
                    restartProcess();
                } else {
                    //restart when the screen is off
                    TinkerLog.i("Tinker.SampleResultService", "tinker wait screen to restart process");
                    // The callback passed here calls restartProcess when onScreenOff fires, so the
                    // kill waits until the user turns the screen off.
                    new RestartHelper.ScreenRestarter(getApplicationContext(), new RestartHelper.ScreenRestarter.RestartCallback() {
                        @Override
                        public void onScreenOff() {
                            restartProcess();
                        }
                    });
                }
            } else {
                TinkerLog.i("Tinker.SampleResultService", "I have already install the newly patch version!");
            }
        }
    }

    private void restartProcess() {
        TinkerLog.i("Tinker.SampleResultService", "app is background now, i can kill quietly");
        // Killing its own pid ends this process outright, so nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
