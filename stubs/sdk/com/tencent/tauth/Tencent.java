// Stand-in for the Tencent QQ open SDK, which no registry serves: QQ share. Nothing reaches QQ
// or the network; a share is reported to the listener as completed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // onComplete comes at once with an empty object; the SDK opens QQ and answers later.
        listener.onComplete(new JSONObject());
    }

    // No QQ screen is ever started, so no result comes back to pass on.
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    public void releaseResource() {
    }
}
