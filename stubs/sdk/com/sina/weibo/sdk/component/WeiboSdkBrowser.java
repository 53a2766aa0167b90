// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: its sign-in/share web page. The app only
// compares activity classes with it; this stand-in never starts it.
package com.sina.weibo.sdk.component;

import android.app.Activity;

public class WeiboSdkBrowser extends Activity {
}
