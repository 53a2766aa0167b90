// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: Weibo sign-in. There is no Weibo client or
// sign-in page here, so a sign-in always ends as cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }

    // No sign-in screen is ever started, so no result comes back to pass on.
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
