/*
 * Build values held as mutable statics; being non-final, they are not inlined at compile time and
 * can be reassigned at runtime.
 */
package cn.com.solrito.app.bean;

public class BuildInfo {
    public static boolean DEBUG = false;
    public static String VERSION_NAME = "14.0.34";
    public static int VERSION_CODE = 14000047;
    public static String TINKER_ID = "920b9c1";
    public static String PLATFORM = "all";
}
