package cn.com.solrito.app.tinker.service;

import android.os.Handler;
import android.os.Looper;

import cn.com.solrito.app.bean.events.EventTinker;
import cn.com.solrito.app.tinker.manager.RestartHelper;

import com.tencent.tinker.lib.e.a_2;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * we can use this service to handle the result of a patch.
 */
public class SampleResultService extends DefaultTinkerResultService {
    /**
     * Runs for each patch result. A null result is logged and dropped.
     */
    @Override
    public void a(PatchResult result) {
        if (result == null) {
            a_2.a("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        a_2.c("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());

        com.tencent.tinker.lib.e.b_2.a(getApplicationContext());

        // The event is posted to the main looper so subscribers get it on the UI thread. It fires
        // only for a successful result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.a) {
                    EventBus.a().c(new EventTinker());
                }
            }
        });

        // Only a successful result can lead to a restart; a failed one ends after the log line
        // above.
        if (result.a) {
            a(new File(result.b));
            // When b(result) is false, nothing is restarted and only a log line is written.
            if (b(result)) {
                if (RestartHelper.isBackground()) {
                    //it is in background, just restart process
                    a_2.c("Tinker.SampleResultService", "it is in background, just restart process");
                    restartProcess();
                } else {
                    //restart when the screen is off
                    a_2.c("Tinker.SampleResultService", "tinker wait screen to restart process");
                    // In the foreground the restart waits until the screen turns off, not while
                    // the app is on screen.
                    new RestartHelper.ScreenRestarter(getApplicationContext(), new RestartHelper.ScreenRestarter.RestartCallback() {
                        @Override
                        public void onScreenOff() {
                            restartProcess();
                        }
                    });
                }
            } else {
                a_2.c("Tinker.SampleResultService", "I have already install the newly patch version!");
            }
        }
    }

    /**
     * Ends this process at once; nothing after the kill call runs.
     */
    private void restartProcess() {
        a_2.c("Tinker.SampleResultService", "app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
