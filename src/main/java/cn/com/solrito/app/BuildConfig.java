package cn.com.solrito.app;

/**
 * Written by hand: the Maven build generates no BuildConfig. Only BUILD_TYPE is read.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
