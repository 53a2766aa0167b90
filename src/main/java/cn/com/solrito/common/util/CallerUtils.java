package cn.com.solrito.common.util;

/**
 * Stack trace utils to get callers.
 *
 */
public class CallerUtils {

    public static StackTraceElement getCaller() {
        // Fixed depth: the result depends on the exact number of frames between the logging call
        // site and this method.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return caller;
    }

}
