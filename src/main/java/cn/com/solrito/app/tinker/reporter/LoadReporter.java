/*
 * Passes every Tinker load report to DefaultLoadReporter unchanged, adding only the context
 * constructor.
 */
package cn.com.solrito.app.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

/**
 * Tinker's default behaviour.
 */
public class LoadReporter extends DefaultLoadReporter {

    public LoadReporter(Context context) {
        super(context);
    }
}
