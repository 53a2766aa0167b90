package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppTestSupport {

    @Test
    public void firstRunGoesFromSplashThroughGuideToTabs() {
        Activity start = launch(StartActivity.class, new Intent());
        System.out.println("START " + texts(start));
        allowPermissions(start);
        pass(2000);
        Activity guide = next(start);
        System.out.println("NEXT " + guide + " " + (guide == null ? "" : texts(guide)));
    }
}
