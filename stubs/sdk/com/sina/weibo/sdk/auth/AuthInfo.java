// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: the app's Weibo sign-in settings.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    /**
     * The arguments are not kept here; the library stores them for sign-in.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
