/*
 * Passes every patch report to DefaultPatchReporter unchanged, adding only the context
 * constructor.
 */
package cn.com.solrito.app.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * Tinker's default behaviour.
 */
public class PatchReporter extends DefaultPatchReporter {

    public PatchReporter(Context context) {
        super(context);
    }
}
