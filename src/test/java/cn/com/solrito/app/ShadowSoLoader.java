/*
 * Robolectric shadow that replaces SoLoader's static init with an empty body, so any start-up code
 * that calls it keeps running under test with nothing loaded.
 */
package cn.com.solrito.app;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's native loader has no native libraries to load on the JVM (the app's info names no
 * native library folder there), so its start-up does nothing under Robolectric.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
